package com.solvora.ludo.control;

/**
 * Who sends the user's ludo actions on; the controller only keeps it.
 */
public interface ILudoActionSender {
}
