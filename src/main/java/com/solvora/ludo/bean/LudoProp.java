package com.solvora.ludo.bean;

import java.io.Serializable;

/**
 * A prop laid on the board (the room info's "prop_layout"). The board draws none yet.
 */
public class LudoProp implements Serializable {
}
