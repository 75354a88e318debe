package unnamed;

/**
 * What the server supports (RFC 1459's defaults until its 005 reply replaces them), and the
 * requests that wait for the server's USERHOST reply.
 */
public final class ServerInfo {
    // PREFIX: the modes a nick may hold in a channel and their symbols, highest first
    public static String prefixModes = "ov";
    public static String prefixSymbols = "@+";
    // CHANMODES: the groups whose modes take a parameter (always, only when set), then the flags
    public static String[] paramModeLetters = {"k", "l"};
    public static String flagModeLetters = "imnpst";
    // a kind of mask, then the nick (and for a ban the channel, ':' and the reason)
    public static String pendingBan;
    public static String pendingIgnore;

    private ServerInfo() {
    }
}
