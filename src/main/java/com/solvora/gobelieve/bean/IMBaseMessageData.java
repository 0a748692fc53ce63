package com.solvora.gobelieve.bean;

/**
 * One room packet as the IM server delivers it: its kind, its data (JSON text) and, for kinds an
 * older client does not know, a version tip to show instead. See GoIMAudioManager.
 */
public class IMBaseMessageData {
    private String kind;
    private String data;
    private Version version;

    public String getKind() {
        return kind;
    }

    public String getData() {
        return data;
    }

    public Version getVersion() {
        return version;
    }

    public static class Version {
        private String tip;

        public String getTip() {
            return tip;
        }
    }
}
