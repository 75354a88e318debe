package unnamed;

import java.util.Vector;

/**
 * What the client does with each line the server sends: registration, messages, the state of
 * the channels and the replies to the lists and masks the menus asked for.
 */
final class ServerHandler {
    // CHANMODES' first group: list modes, each taking a mask
    private static String listModes = "beI";
    private static boolean altNickTried = false;

    private ServerHandler() {
    }

    // one line from the server, without its CR LF
    static void handle(WindowManager windows, String line) {
        try {
            dispatch(windows, line);
        } catch (Exception e) {
            // a line the handling did not expect must not end the reading thread
            windows.statusWindow.addMessages(line);
        }
    }

    private static void dispatch(WindowManager windows, String line) {
        // ":prefix COMMAND params... :trailing"
        String prefix = "";
        int start = 0;
        if (line.charAt(0) == ':') {
            start = line.indexOf(' ') + 1;
            if (start == 0) {
                return;
            }
            prefix = line.substring(1, start - 1);
        }
        int colon = line.indexOf(" :", start);
        String[] words = Util.split(colon >= 0 ? line.substring(start, colon) : line.substring(start), " ");
        if (words.length == 0) {
            return;
        }
        String command = words[0].toUpperCase();
        String[] p = new String[words.length - 1 + (colon >= 0 ? 1 : 0)];
        System.arraycopy(words, 1, p, 0, words.length - 1);
        if (colon >= 0) {
            p[p.length - 1] = line.substring(colon + 2);
        }
        int bang = prefix.indexOf('!');
        String nick = bang >= 0 ? prefix.substring(0, bang) : prefix;
        boolean own = nick.equalsIgnoreCase(windows.nick);
        String first = p.length > 0 ? p[0] : "";
        // a numeric's channel follows the own nick
        ChatWindow window = p.length > 1 && command.charAt(0) <= '9' ? windows.findChannel(p[1]) : null;

        if (command.equals("PING")) {
            Connection.send("PONG :" + first);
        } else if (command.equals("001")) {
            windows.nick = first;
            Connection.reconnectAttempts = 0;
            altNickTried = false;
            for (int i = 0; i < windows.windowCount; i++) {
                windows.window(i).setOffline(false);
            }
            status(windows, p);
            for (int i = 0; i < windows.ignores.size(); i++) {
                String mask = (String) windows.ignores.elementAt(i);
                if (mask.length() > 0 && mask.charAt(0) != '\u00a4') {
                    Connection.send("SILENCE +" + mask);
                }
            }
            String[] channels = Util.split(Settings.channels, ";");
            for (int i = 0; i < channels.length; i++) {
                if (channels[i].trim().length() > 0) {
                    Connection.send("JOIN " + channels[i].trim());
                }
            }
            windows.statusWindow.processInput("/PERFORM");
        } else if (command.equals("005")) {
            for (int i = 1; i < p.length; i++) {
                if (p[i].startsWith("PREFIX=(") && p[i].indexOf(')') > 0) {
                    ServerInfo.prefixModes = p[i].substring(8, p[i].indexOf(')'));
                    ServerInfo.prefixSymbols = p[i].substring(p[i].indexOf(')') + 1);
                } else if (p[i].startsWith("CHANMODES=")) {
                    String[] groups = {"", "", "", ""};
                    String value = p[i].substring(10);
                    for (int g = 0, from = 0; g < 4 && from <= value.length(); g++) {
                        int comma = value.indexOf(',', from);
                        groups[g] = value.substring(from, comma >= 0 ? comma : value.length());
                        from = comma >= 0 ? comma + 1 : value.length() + 1;
                    }
                    listModes = groups[0];
                    ServerInfo.paramModeLetters = new String[]{groups[1], groups[2]};
                    ServerInfo.flagModeLetters = groups[3];
                }
            }
            status(windows, p);
        } else if (command.equals("431") || command.equals("432") || command.equals("433")) {
            status(windows, p);
            // the alternative nick is for registration, where the reply's target is still "*"
            if (!altNickTried && first.equals("*") && Settings.altNick != null && Settings.altNick.length() > 0) {
                altNickTried = true;
                Connection.send("NICK " + Settings.altNick);
            } else {
                windows.statusWindow.openNickChange();
            }
        } else if (command.equals("PRIVMSG") && p.length > 1) {
            privmsg(windows, nick, first, p[1]);
        } else if (command.equals("NOTICE") && p.length > 1) {
            String text = p[1];
            if (text.startsWith("\u0001PING ") && text.endsWith("\u0001") && !Util.isChannel(first)) {
                long sent = parseLong(text.substring(6, text.length() - 1));
                if (sent > 0) {
                    windows.currentWindow().addMessages(format("PingReply", nick,
                            String.valueOf(System.currentTimeMillis() - sent)));
                    return;
                }
            }
            ChatWindow target = Util.isChannel(first) ? windows.findChannel(first) : null;
            if (target == null && first.equalsIgnoreCase(windows.nick) && bang >= 0) {
                target = windows.getQuery(nick, false);
            }
            (target != null ? target : windows.statusWindow).addMessage(format("Notice", nick, text), false);
        } else if (command.equals("JOIN") && p.length > 0) {
            if (own) {
                ChatWindow channel = windows.openChannel(first);
                channel.rejoining = false;
                channel.clearLists();
                Connection.send("MODE " + first);
            } else if ((window = windows.findChannel(first)) != null) {
                window.insertName((char) 0, nick);
                window.addMessages(format("Join", nick, first));
            }
        } else if (command.equals("PART") && p.length > 0) {
            if ((window = windows.findChannel(first)) == null) {
                return;
            }
            if (own && !window.rejoining) {
                window.close();
                return;
            }
            window.removeName(nick);
            window.addMessages(format("Part", nick, first + reason(p, 1)));
        } else if (command.equals("KICK") && p.length > 1) {
            if ((window = windows.findChannel(first)) == null) {
                return;
            }
            if (p[1].equalsIgnoreCase(windows.nick)) {
                window.clearLists();
            } else {
                window.removeName(p[1]);
            }
            window.addMessages(format("Kicked", nick, p[1] + reason(p, 2)));
        } else if (command.equals("QUIT")) {
            Vector channels = windows.channelsOf(nick);
            for (int i = 0; i < channels.size(); i++) {
                ChatWindow channel = (ChatWindow) channels.elementAt(i);
                channel.removeName(nick);
                channel.addMessages(format("Quit", nick, reason(p, 0)));
            }
        } else if (command.equals("NICK") && p.length > 0) {
            String text = format("NickChange", nick, first);
            Vector channels = windows.channelsOf(nick);
            for (int i = 0; i < channels.size(); i++) {
                ChatWindow channel = (ChatWindow) channels.elementAt(i);
                channel.renameName(nick, first);
                channel.addMessages(text);
            }
            windows.renameQuery(nick, first);
            ChatWindow query = windows.getQuery(first, false);
            if (query != null) {
                query.addMessages(text);
            }
            // setTitleFor moves the static target nick on the first call: the open box is the current window's
            windows.currentWindow().setTitleFor(nick, first);
            for (int i = 0; i < windows.windowCount; i++) {
                windows.window(i).setTitleFor(nick, first);
            }
            if (own) {
                windows.nick = first;
                windows.statusWindow.addMessages(text);
            }
        } else if (command.equals("TOPIC") && p.length > 1 && (window = windows.findChannel(first)) != null) {
            window.topic = p[1];
            window.addMessages(format("TopicChange", nick, p[1]));
        } else if (command.equals("332") && p.length > 2 && window != null) {
            window.topic = p[2];
        } else if (command.equals("353") && p.length > 3 && (window = windows.findChannel(p[2])) != null) {
            String[] names = Util.split(p[3], " ");
            for (int i = 0; i < names.length; i++) {
                int mode = 0;
                int n = 0;
                int symbol;
                while (n < names[i].length() && (symbol = ServerInfo.prefixSymbols.indexOf(names[i].charAt(n))) >= 0) {
                    mode |= 1 << (ServerInfo.prefixSymbols.length() - 1 - symbol);
                    n++;
                }
                window.removeName(names[i].substring(n));
                window.insertName((char) mode, names[i].substring(n));
            }
        } else if (command.equals("366") && window != null) {
            window.showNames();
        } else if (command.equals("324") && p.length > 2 && window != null) {
            window.channelModes = "";
            window.channelFlags = "";
            applyModes(window, p, 2, nick);
        } else if (command.equals("MODE") && p.length > 1 && Util.isChannel(first)
                && (window = windows.findChannel(first)) != null) {
            applyModes(window, p, 1, nick);
            StringBuffer modes = new StringBuffer();
            for (int i = 1; i < p.length; i++) {
                modes.append(i > 1 ? " " : "").append(p[i]);
            }
            window.addMessages(format("ModeChange", nick, modes.toString()));
        } else if ((command.equals("367") || command.equals("348")) && p.length > 2 && window != null
                && (command.equals("367") ? window.awaitingBans : window.awaitingExcepts)) {
            String info = (p.length > 3 ? p[3] : "?") + " " + (p.length > 4 ? p[4] : String.valueOf(Util.currentTime()));
            if (command.equals("367")) {
                window.addBan(p[2], info);
            } else {
                window.addExcept(p[2], info);
            }
        } else if (command.equals("368") && window != null && window.awaitingBans) {
            window.awaitingBans = false;
            window.showBans();
        } else if (command.equals("349") && window != null && window.awaitingExcepts) {
            window.awaitingExcepts = false;
            window.showExcepts();
        } else if (command.equals("271") && p.length > 1) {
            // InspIRCd: "271 <me> <mask> :<flags>"; others: "271 <me> <nick> <mask>"
            String mask = p[1].indexOf('!') < 0 && p[1].indexOf('@') < 0 && p.length > 2 ? p[2] : p[1];
            windows.currentWindow().addIgnore(mask);
        } else if (command.equals("272")) {
            windows.currentWindow().showIgnoresList();
        } else if (command.equals("302") && p.length > 1 && userhost(windows, p[p.length - 1])) {
            return;
        } else {
            status(windows, p.length > 0 && command.charAt(0) >= '0' && command.charAt(0) <= '9' ? p : null, line);
        }
    }

    private static void privmsg(WindowManager windows, String nick, String target, String text) {
        ChatWindow window;
        boolean action = false;
        if (text.length() > 1 && text.charAt(0) == '\u0001') {
            String ctcp = text.substring(1, text.charAt(text.length() - 1) == '\u0001' ? text.length() - 1 : text.length());
            if (ctcp.startsWith("ACTION ")) {
                action = true;
                text = ctcp.substring(7);
            } else {
                if (ctcp.startsWith("PING")) {
                    Connection.send("NOTICE " + nick + " :" + text);
                }
                windows.statusWindow.addMessages("[" + nick + " CTCP] " + ctcp);
                return;
            }
        }
        String formatted = format(action ? "TextAction" : "TextMessage", nick, text);
        boolean wake = false;
        if (Util.isChannel(target) && (window = windows.findChannel(target)) != null) {
            wake = window.checkHighlight(text);
            window.addMessage(formatted, wake);
        } else if (target.equalsIgnoreCase(windows.nick)) {
            windows.getQuery(nick, true).addMessage(formatted, false);
            wake = true;
        } else {
            windows.statusWindow.addMessage(formatted, false);
        }
        // a private message or a highlight brings the program back from background mode
        if (wake && Connection.backgroundMode && Connection.backgroundWindow != null) {
            Connection.backgroundMode = false;
            Connection.backgroundWindow.show();
        }
    }

    // walks a mode string from p[at] with its parameters after it
    private static void applyModes(ChatWindow window, String[] p, int at, String setter) {
        String modes = p[at];
        int param = at + 1;
        boolean set = true;
        for (int i = 0; i < modes.length(); i++) {
            char mode = modes.charAt(i);
            int prefix = ServerInfo.prefixModes.indexOf(mode);
            if (mode == '+' || mode == '-') {
                set = mode == '+';
            } else if (prefix >= 0) {
                if (param < p.length) {
                    window.setNameMode((char) (1 << (ServerInfo.prefixModes.length() - 1 - prefix)), p[param++], set);
                }
            } else if (listModes.indexOf(mode) >= 0) {
                String mask = param < p.length ? p[param++] : "";
                Vector list = mode == 'b' ? window.bans : mode == 'e' ? window.excepts : null;
                if (list == null || list.isEmpty() || mask.length() == 0) {
                    continue;
                }
                if (set && mode == 'b') {
                    window.addBan(mask, setter + " " + Util.currentTime());
                } else if (set) {
                    window.addExcept(mask, setter + " " + Util.currentTime());
                } else {
                    for (int j = list.size() - 1; j >= 0; j--) {
                        if (((String) list.elementAt(j)).startsWith(mask + " ")) {
                            list.removeElementAt(j);
                        }
                    }
                }
            } else if (ServerInfo.paramModeLetters[0].indexOf(mode) >= 0
                    || ServerInfo.paramModeLetters[1].indexOf(mode) >= 0) {
                String value = null;
                if ((set || ServerInfo.paramModeLetters[0].indexOf(mode) >= 0) && param < p.length) {
                    value = p[param++];
                }
                if (!set || value != null) {
                    setParamMode(window, mode, value, set);
                }
            } else if (set && window.channelFlags.indexOf(mode) < 0) {
                window.channelFlags = window.channelFlags + mode;
            } else if (!set) {
                window.channelFlags = Util.replace(window.channelFlags, String.valueOf(mode), "");
            }
        }
    }

    // channelModes is "<letters> <their parameters in that order>"
    private static void setParamMode(ChatWindow window, char mode, String value, boolean set) {
        String modes = window.channelModes;
        int space = modes.indexOf(' ');
        String letters = space >= 0 ? modes.substring(0, space) : modes;
        String[] params = Util.split(space >= 0 ? modes.substring(space + 1) : "", " ");
        StringBuffer newLetters = new StringBuffer();
        StringBuffer newParams = new StringBuffer();
        for (int i = 0; i < letters.length(); i++) {
            if (letters.charAt(i) != mode) {
                newLetters.append(letters.charAt(i));
                newParams.append(' ').append(i < params.length ? params[i] : "*");
            }
        }
        if (set) {
            newLetters.append(mode);
            newParams.append(' ').append(value);
        }
        window.channelModes = newLetters.length() == 0 ? "" : newLetters.append(newParams).toString();
    }

    // 302 "nick=+user@host nick2*=-user@host": serves a pending ban or ignore
    private static boolean userhost(WindowManager windows, String reply) {
        boolean served = false;
        String[] entries = Util.split(reply, " ");
        for (int i = 0; i < entries.length; i++) {
            int equals = entries[i].indexOf('=');
            int at = entries[i].indexOf('@');
            if (equals <= 0 || at < equals + 2) {
                continue;
            }
            String nick = entries[i].substring(0, entries[i].charAt(equals - 1) == '*' ? equals - 1 : equals);
            String user = entries[i].substring(equals + 2, at);
            String host = entries[i].substring(at + 1);
            String ban = ServerInfo.pendingBan;
            if (ban != null && ban.length() > nick.length() + 1
                    && ban.substring(1, nick.length() + 1).equalsIgnoreCase(nick)
                    && Util.isChannel(ban.substring(nick.length() + 1))) {
                int kind = ban.charAt(0);
                String rest = ban.substring(nick.length() + 1);
                int colon = rest.indexOf(':');
                String channel = colon >= 0 ? rest.substring(0, colon) : rest;
                Connection.send("MODE " + channel + " +b " + mask(kind > 10 ? kind - 10 : kind, user, host));
                if (kind > 10) {
                    Connection.send("KICK " + channel + " " + nick + " :" + (colon >= 0 ? rest.substring(colon + 1) : ""));
                }
                ServerInfo.pendingBan = null;
                served = true;
            }
            String ignore = ServerInfo.pendingIgnore;
            if (ignore != null && ignore.length() > 1 && ignore.substring(1).equalsIgnoreCase(nick)) {
                int kind = ignore.charAt(0);
                String mask = mask(kind > 10 ? kind - 10 : kind, user, host);
                String entry = (kind > 10 ? "\u00a4" : "") + mask;
                Connection.send("SILENCE +" + mask);
                if (!windows.ignores.contains(entry)) {
                    windows.ignores.addElement(entry);
                }
                windows.saveIgnores();
                windows.statusWindow.addMessages(Connection.lang.get(kind > 10 ? "TempIgnore" : "Ignored", mask));
                ServerInfo.pendingIgnore = null;
                served = true;
            }
        }
        return served;
    }

    // 1 "*!*@host", 3 "*!user@*", 4 "*!user@*.host", 5 "*!*@*.host"
    private static String mask(int kind, String user, String host) {
        if (user.startsWith("~")) {
            user = "*" + user.substring(1);
        }
        int dot = host.indexOf('.');
        String wild = dot >= 0 ? "*" + host.substring(dot) : host;
        switch (kind) {
            case 3:
                return "*!" + user + "@*";
            case 4:
                return "*!" + user + "@" + wild;
            case 5:
                return "*!*@" + wild;
            default:
                return "*!*@" + host;
        }
    }

    private static String format(String key, String nick, String text) {
        return Util.fillText(Util.replace(Connection.lang.get(key), "%nick%", nick), text);
    }

    // " (reason)" from p[index], when there is one
    private static String reason(String[] p, int index) {
        return p.length > index && p[index].length() > 0 ? " (" + p[index] + ")" : "";
    }

    private static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0L;
        }
    }

    private static void status(WindowManager windows, String[] p) {
        status(windows, p, null);
    }

    // a numeric shows its parameters after the own nick; any other line is shown as it came
    private static void status(WindowManager windows, String[] p, String line) {
        if (p == null) {
            windows.statusWindow.addMessages(line);
            return;
        }
        StringBuffer text = new StringBuffer();
        for (int i = 1; i < p.length; i++) {
            text.append(i > 1 ? " " : "").append(p[i]);
        }
        windows.statusWindow.addMessages(text.toString());
    }
}
