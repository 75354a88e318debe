package unnamed;

/**
 * SKELETON: what the client does with each line the server sends.
 */
final class ServerHandler {
    private ServerHandler() {
    }

    // one line from the server, without its CR LF
    static void handle(WindowManager windows, String line) {
        windows.statusWindow.addMessages(line);
    }
}
