package unnamed;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import multime.MultiME;
import multime.misc.PublicKeys;

public final class ChatWindow extends Canvas implements CommandListener, PublicKeys {
    // what the currently open input box or menu is used for
    private static int inputMode;
    public String channelModes;
    public String channelFlags;
    private Command messageCommand;
    private Command namesCommand;
    private Command commandsCommand;
    private Command copyCommand;
    private Command opCommandsCommand;
    private Command advancedCommand;
    private Command closeCommand;
    private Command disconnectCommand;
    private Command slapsCommand;
    private Command ignoresCommand;
    private Command exitCommand;
    private Command favouritesCommand;
    private Command okCommand;
    private Command cancelCommand;
    private Command actionCommand;
    private Command pasteCommand;
    private Command pasteNickCommand;
    private Command colorsCommand;
    private Command italicCommand;
    private Command underlineCommand;
    private Command boldCommand;
    private Command addFavouriteCommand;
    private Command editFavouriteCommand;
    private Command addSlapCommand;
    private Command editSlapCommand;
    private Command deleteSlapCommand;
    private Command deleteIgnoresCommand;
    private Command deleteFavouriteCommand;
    private Command addBanCommand;
    private Command addExceptCommand;
    private Command addMenuItemCommand;
    private Command addSubMenuCommand;
    private Command editMenuItemCommand;
    private Command deleteMenuItemCommand;
    private char windowType;
    private char activity;
    private WindowManager owner;
    private TextBox inputBox;
    private Form form;
    private TextField[] modeFields;
    private ChoiceGroup[] modeChoices;
    private ChoiceGroup flagChoice;
    private ChoiceGroup ignoreChoice;
    private List slapsList;
    private List favouritesList;
    private List ignoreMaskList;
    private List copyList;
    private Command backCommand;
    private Command applyModesCommand;
    private String name;
    private String nameSuffix;
    private long starPressedTime;
    private TextView textView;
    private List nickMenu;
    private List ignoresMenu;
    private List banMaskList;
    private List userModeList;
    private List opMenu;
    private List advancedList;
    private List urlList;
    private List commandsList;
    private Vector menuItems;
    private Vector menuActions;
    private int menuOffset = 0;
    private int menuDepth = 0;
    private boolean nickMenuMode = false;
    private String pendingScript;
    private String collectedScript;
    public String topic;
    private static String targetNick;
    private int namesPage = 0;
    private Vector names;
    private List namesList;
    public Vector bans;
    public Vector excepts;
    private static Vector ignoreEntries;
    private List bansList;
    private List exceptsList;
    private int bansPage = 0;
    private int exceptsPage = 0;
    private List banMenu;
    private List exceptMenu;
    public boolean awaitingBans = false;
    public boolean awaitingExcepts = false;
    public static boolean pointerUsed;
    public int headerY;
    public int headerHeight;
    public int headerX;
    public int width;
    public int height;
    public int textTop;
    public int textHeight;
    public boolean rejoining = false;
    public static int scrollDirection;

    static {
        MultiME.classLoaded("bl");
        inputMode = 0;
        targetNick = "";
        pointerUsed = false;
        scrollDirection = 0;
    }

    public ChatWindow(WindowManager owner, String windowName, char windowType) {
        try {
            this.owner = owner;
            this.name = windowName;
            this.windowType = windowType;
            channelFlags = "";
            channelModes = "";
            nameSuffix = "";
            activity = '\0';
            headerX = 0;
            width = getWidth();
            height = getHeight();
            headerY = Settings.headerOnTop ? 0 : height - owner.barHeight;
            headerHeight = owner.barHeight;
            textTop = !Settings.headerOnTop ? 0 : owner.barHeight;
            textHeight = height - headerHeight;
            textView = new TextView(owner, width, textHeight, textTop, headerX, true);
            if (Settings.fullScreen && Util.isMidp2()) {
                setFullScreenMode(true);
            }
            if (windowType <= '\u0002') {
                messageCommand = new Command(Connection.lang.get("Message"),
                        Settings.fullScreen && Util.isMidp2() ? Command.SCREEN : Command.OK, 10);
                commandsCommand = new Command(Connection.lang.get("Commands"), Command.SCREEN, 40);
                addMenuItemCommand = new Command(Connection.lang.get("Add"), Command.SCREEN, 10);
                addSubMenuCommand = new Command(Connection.lang.get("SubMenu"), Command.SCREEN, 20);
                editMenuItemCommand = new Command(Connection.lang.get("Edit"), Command.SCREEN, 30);
                deleteMenuItemCommand = new Command(Connection.lang.get("Del"), Command.SCREEN, 40);
                copyCommand = new Command(Connection.lang.get("Copy"), Command.SCREEN, 80);
                favouritesCommand = new Command(Connection.lang.get("Favourites"), Command.SCREEN, 90);
                advancedCommand = new Command(Connection.lang.get("Advanced"), Command.SCREEN, 110);
                actionCommand = new Command(Connection.lang.get("Action"), Command.SCREEN, 11);
                colorsCommand = new Command(Connection.lang.get("Colors"), Command.SCREEN, 12);
                italicCommand = new Command(Connection.lang.get("Italic"), Command.SCREEN, 13);
                underlineCommand = new Command(Connection.lang.get("Underline"), Command.SCREEN, 14);
                boldCommand = new Command(Connection.lang.get("Bold"), Command.SCREEN, 15);
                pasteCommand = new Command(Connection.lang.get("Paste"), Command.SCREEN, 17);
                pasteNickCommand = new Command(Connection.lang.get("PasteNick"), Command.SCREEN, 17);
                addFavouriteCommand = new Command(Connection.lang.get("Add"), Command.SCREEN, 20);
                editFavouriteCommand = new Command(Connection.lang.get("Edit"), Command.SCREEN, 25);
                deleteFavouriteCommand = new Command(Connection.lang.get("Del"), Command.SCREEN, 30);
                addSlapCommand = new Command(Connection.lang.get("Add"), Command.SCREEN, 20);
                editSlapCommand = new Command(Connection.lang.get("Edit"), Command.SCREEN, 25);
                deleteSlapCommand = new Command(Connection.lang.get("Del"), Command.SCREEN, 30);
                deleteIgnoresCommand = new Command(Connection.lang.get("DelIgnores"), Command.SCREEN, 10);
                backCommand = new Command(Connection.lang.get("Close"), Command.SCREEN, 90);
            }
            if (windowType == '\u0002') {
                slapsCommand = new Command(Connection.lang.get("Slaps"), Command.SCREEN, 93);
                ignoresCommand = new Command(Connection.lang.get("Ignores"), Command.SCREEN, 100);
            }
            if (windowType == '\u0001') {
                topic = "";
                names = new Vector();
                bans = new Vector();
                this.excepts = new Vector();
                namesCommand = new Command(Connection.lang.get("Names"), Command.SCREEN, 30);
                opCommandsCommand = new Command(Connection.lang.get("OPCMDS"), Command.SCREEN, 100);
                addBanCommand = new Command(Connection.lang.get("Add"), Command.SCREEN, 10);
                addExceptCommand = new Command(Connection.lang.get("Add"), Command.SCREEN, 10);
                applyModesCommand = new Command(Connection.lang.get("Apply"), Command.SCREEN, 10);
            }
            if (windowType != '\0') {
                closeCommand = new Command(Connection.lang.get("Close"), Command.SCREEN, 120);
            }
            okCommand = new Command(Connection.lang.get("Ok"), Command.OK, 10);
            cancelCommand = new Command(Connection.lang.get("Cancel"), Command.CANCEL, 20);
            disconnectCommand = new Command(Connection.lang.get("Disconnect"), Command.SCREEN, 130);
            exitCommand = new Command(Connection.lang.get("Exit"), Command.SCREEN, 130);
            addCommands();
            setCommandListener(this);
            return;
        } catch (Exception e) {
            owner.statusWindow.addMessages(Connection.lang.get("SystemError",
                    new StringBuffer().append("Create Window ").append(this.name).toString()));
            close();
            return;
        }
    }

    private void addCommands() {
        if (messageCommand != null) {
            addCommand(messageCommand);
        }
        if (namesCommand != null) {
            addCommand(namesCommand);
        }
        if (commandsCommand != null) {
            addCommand(commandsCommand);
        }
        if (copyCommand != null) {
            addCommand(copyCommand);
        }
        if (favouritesCommand != null) {
            addCommand(favouritesCommand);
        }
        if (opCommandsCommand != null) {
            addCommand(opCommandsCommand);
        }
        if (advancedCommand != null) {
            addCommand(advancedCommand);
        }
        if (closeCommand != null) {
            addCommand(closeCommand);
        }
        if (slapsCommand != null) {
            addCommand(slapsCommand);
        }
        if (ignoresCommand != null) {
            addCommand(ignoresCommand);
        }
        addCommand(disconnectCommand);
    }

    private void removeCommands() {
        if (messageCommand != null) {
            removeCommand(messageCommand);
        }
        if (namesCommand != null) {
            removeCommand(namesCommand);
        }
        if (commandsCommand != null) {
            removeCommand(commandsCommand);
        }
        if (copyCommand != null) {
            removeCommand(copyCommand);
        }
        if (favouritesCommand != null) {
            removeCommand(favouritesCommand);
        }
        if (opCommandsCommand != null) {
            removeCommand(opCommandsCommand);
        }
        if (advancedCommand != null) {
            removeCommand(advancedCommand);
        }
        if (closeCommand != null) {
            removeCommand(closeCommand);
        }
        if (slapsCommand != null) {
            removeCommand(slapsCommand);
        }
        if (ignoresCommand != null) {
            removeCommand(ignoresCommand);
        }
        removeCommand(disconnectCommand);
        removeCommand(exitCommand);
    }

    public final void setOffline(boolean offline) {
        if (offline) {
            removeCommand(disconnectCommand);
            addCommand(exitCommand);
            return;
        }
        addCommand(disconnectCommand);
        removeCommand(exitCommand);
    }

    protected final void sizeChanged(int w, int h) {
        super.sizeChanged(w, h);
        updateLayout();
    }

    public final void updateLayout() {
        width = getWidth();
        height = getHeight();
        headerHeight = owner.barHeight;
        textHeight = height - headerHeight;
        headerY = Settings.headerOnTop ? 0 : height - owner.barHeight;
        textTop = !Settings.headerOnTop ? 0 : owner.barHeight;
        textView.resize(width, textHeight, textTop);
    }

    public final String getName() {
        return name;
    }

    public final void clear() {
        processInput("/CLEAR");
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final char getType() {
        return windowType;
    }

    public final char getActivity() {
        return activity;
    }

    public final void setActivity(char activity) {
        this.activity = activity;
    }

    private void updateNameSuffix() {
        nameSuffix = new StringBuffer().append(" [").append(names.size()).append("]").toString();
    }

    public final void show() {
        owner.setPaused(false);
        owner.show(this);
    }

    public final void clearLists() {
        names.removeAllElements();
        bans.removeAllElements();
        excepts.removeAllElements();
        updateNameSuffix();
    }

    public final void close() {
        owner.setPaused(false);
        owner.closeWindow(this);
        owner.currentWindow().repaint();
    }

    public final synchronized void processInput(String message) {
        processInput(message, false);
    }

    private static String formatMessage(String template, String nick, String text) {
        String result = "";
        int start = 0;
        for (int index = template.indexOf("%nick%", 0); index != -1; index = template.indexOf("%nick%", start = index + 6)) {
            result = new StringBuffer().append(result).append(template.substring(start, index)).append(nick).toString();
        }
        return Util.fillText(new StringBuffer().append(result).append(template.substring(start)).toString(), text);
    }

    private synchronized void processInput(String input, boolean fromPerform) {
        inputBox = null;
        String line;
        if ((line = Util.removeAll(input, new String[]{"\r"})) != null && line.length() > 0) {
            if (line.charAt(0) == '/' && line.length() > 1) {
                String[] words = Util.split(line, " ");
                String command = words[0].toUpperCase().substring(1);
                if (line.charAt(1) == '/' && !fromPerform) {
                    Connection.send(new StringBuffer().append("PRIVMSG ").append(name).append(" :").append(line.substring(1))
                            .toString());
                    addMessage(formatMessage(Connection.lang.get("TextMessage"), owner.nick, line.substring(1)), false);
                } else if (command.equals("ME") && words.length > 1 && !fromPerform) {
                    String text = line.substring(words[0].length() + 1);
                    Connection.send(new StringBuffer().append("PRIVMSG ").append(name).append(" :\u0001ACTION ").append(text)
                            .append("\u0001").toString());
                    addMessage(formatMessage(Connection.lang.get("TextAction"), owner.nick, text), false);
                } else if (command.equals("HOP") && windowType == '\u0001' && !fromPerform) {
                    rejoining = true;
                    Connection.send(new StringBuffer().append("PART ").append(name).append('\r').append("JOIN").append(" ")
                            .append(name).toString());
                } else if (command.equals("CLEAR") && !fromPerform) {
                    textView.clear();
                    repaint();
                } else if (command.equals("PERFORM") && !fromPerform) {
                    if (!Settings.perform.equals("")) {
                        String[] commands = Util.split(Util.decodeFormatting(Settings.perform), ";");
                        for (int i = 0; i < commands.length; i++) {
                            if (commands[i].trim().length() > 0) {
                                processInput(new StringBuffer().append(commands[i].trim().charAt(0) != '/' ? "/" : "")
                                        .append(commands[i].trim()).toString(), true);
                            }
                        }
                    }
                    addMessages(Connection.lang.get("RunPerform", ""));
                } else if (!command.equals("SERVER") && (!command.equals("S") || fromPerform)) {
                    if (command.equals("MSG") && words.length > 2) {
                        ChatWindow target = null;
                        String text = line.substring(words[0].length() + 1 + words[1].length() + 1);
                        Connection.send(new StringBuffer().append("PRIVMSG ").append(words[1]).append(" :").append(text).toString());
                        if (owner.channels.indexOf(words[1].toUpperCase()) != -1) {
                            target = owner.findChannel(words[1]);
                        } else if (owner.queries.indexOf(words[1].toUpperCase()) != -1) {
                            target = owner.getQuery(words[1], false);
                        }
                        if (target == null) {
                            addLine(new StringBuffer().append("-> *").append(words[1]).append("* ").append(text).toString(),
                                    '\u00f7', false);
                        } else {
                            target.addMessage(formatMessage(Connection.lang.get("TextMessage"), owner.nick, text), false);
                        }
                    } else if (command.equals("DESCRIBE") && words.length > 2) {
                        ChatWindow target = null;
                        String text = line.substring(words[0].length() + 1 + words[1].length() + 1);
                        Connection.send(new StringBuffer().append("PRIVMSG ").append(words[1]).append(" :\u0001ACTION ").append(text)
                                .append("\u0001").toString());
                        if (owner.channels.indexOf(words[1].toUpperCase()) != -1) {
                            target = owner.findChannel(words[1]);
                        } else if (owner.queries.indexOf(words[1].toUpperCase()) != -1) {
                            target = owner.getQuery(words[1], false);
                        }
                        if (target == null) {
                            addLine(new StringBuffer().append("-> *").append(words[1]).append("* ").append(text).toString(),
                                    '\u00f7', false);
                        } else {
                            target.addMessage(formatMessage(Connection.lang.get("TextAction"), owner.nick, text), false);
                        }
                    } else if (command.equals("NOTICE") && words.length > 2) {
                        String text = line.substring(words[0].length() + 1 + words[1].length() + 1);
                        Connection.send(new StringBuffer().append("NOTICE ").append(words[1]).append(" :").append(text).toString());
                        addMessage(formatMessage(Connection.lang.get("MeNotice"), owner.nick,
                                new StringBuffer().append(words[1]).append(" ").append(text).toString()), false);
                    } else if (!command.equals("QUERY") && !command.equals("Q") || words.length <= 1) {
                        if (command.equals("CTCP") && words.length > 2) {
                            String text;
                            if (words.length == 3) {
                                text = "";
                            } else {
                                text = line.substring(words[0].length() + 1 + words[1].length() + 1 + words[2].length() + 1);
                            }
                            if (words[2].equals("PING") && words.length == 3) {
                                Connection.send(new StringBuffer().append("PRIVMSG ").append(words[1]).append(" :\u0001")
                                        .append("PING").append(" ").append(System.currentTimeMillis()).append("\u0001")
                                        .toString());
                            } else {
                                Connection.send(new StringBuffer().append("PRIVMSG ").append(words[1]).append(" :\u0001")
                                        .append(words[2].toUpperCase())
                                        .append(!text.equals("") ? new StringBuffer().append(" ").append(text).toString()
                                        : "").append("\u0001").toString());
                            }
                            addMessage(formatMessage(Connection.lang.get("MeCTCP"), owner.nick,
                                    new StringBuffer().append(words[1]).append(" ").append(words[2].toUpperCase())
                                    .append(!text.equals("") ? new StringBuffer().append(" ").append(text).toString() : "")
                                    .toString()), false);
                        } else if (command.equals("RAW") && words.length > 1) {
                            Connection.send(line.substring(words[0].length() + 1));
                            addLine(new StringBuffer().append("-> Server: ").append(line.substring(words[0].length() + 1))
                                    .toString(), '\u00f7', false);
                        } else if (command.equals("J") && words.length > 1) {
                            Connection.send(new StringBuffer().append("JOIN ").append(line.substring(words[0].length() + 1)).toString());
                        } else if (command.equals("TOPIC") && words.length > 1) {
                            if (windowType == '\u0001' && !Util.isChannel(words[1]) && !fromPerform) {
                                Connection.send(new StringBuffer().append("TOPIC ").append(name).append(" :")
                                        .append(line.substring(words[0].length() + 1)).toString());
                            } else {
                                Connection.send(new StringBuffer().append("TOPIC ").append(words[1])
                                        .append(words.length > 2
                                        ? new StringBuffer().append(" :")
                                        .append(line.substring(words[0].length() + 1 + words[1].length() + 1)).toString() : "")
                                        .toString());
                            }
                        } else if (command.equals("QUIT")) {
                            Connection.quitting = true;
                            Connection.disconnect(null, words.length > 1 ? line.substring(words[0].length() + 1)
                                    : Connection.defaultQuitMessage());
                        } else {
                            Connection.send(line.substring(1));
                        }
                    } else if (!Util.isChannel(words[1]) && !words[1].trim().equals("")) {
                        ChatWindow query = owner.getQuery(words[1], true);
                        if (words.length > 2) {
                            String text = line.substring(words[0].length() + 1 + words[1].length() + 1);
                            Connection.send(new StringBuffer().append("PRIVMSG ").append(words[1]).append(" :").append(text).toString());
                            query.addMessage(formatMessage(Connection.lang.get("TextMessage"), owner.nick, text), false);
                        }
                        repaint();
                        return;
                    }
                } else {
                    if (Connection.isConnected()) {
                        Connection.disconnect(words.length == 1 ? Connection.lang.get("Reconnected") : null,
                                Connection.defaultQuitMessage());
                    }
                    Connection.server = words.length == 1 ? Settings.server : words[1];
                    int port;
                    if (words.length > 2 && (port = Util.parseInt(words[2])) > 0) {
                        Connection.port = port;
                    } else {
                        Connection.port = Settings.port;
                    }
                    if (words.length > 3) {
                        Connection.serverPassword = words[3];
                    } else {
                        Connection.serverPassword = Settings.password;
                    }
                    Connection.manualDisconnect = false;
                    Connection.quitting = false;
                    Connection.reconnectAttempts = 0;
                }
            } else if (windowType != '\0') {
                Connection.send(new StringBuffer().append("PRIVMSG ").append(name).append(" :").append(line).toString());
                addMessage(formatMessage(Connection.lang.get("TextMessage"), owner.nick, line), false);
            } else {
                Connection.send(line);
            }
        }
        Connection.idleTimer.reset();
        show();
        repaint();
    }

    public final boolean checkHighlight(String text) {
        if (!Settings.highlightWords.equals("")) {
            String[] words = Util.split(Util.replace(Settings.highlightWords, "%me%", owner.nick).toLowerCase(), ";");
            String lowerCase = text.toLowerCase();
            for (int i = 0; i < words.length; i++) {
                if (lowerCase.indexOf(words[i]) > -1) {
                    if (activity < '\u0003') {
                        activity = '\u0003';
                    }
                    if (owner.keypadLocked) {
                        owner.setIdle(false);
                    }
                    if (Settings.vibrateEnabled && Util.isMidp2()) {
                        Vibrator.vibrate();
                    }
                    return true;
                }
            }
        }
        return false;
    }

    public final synchronized void addMessage(String message, boolean highlight) {
        if (activity < '\u0002') {
            activity = '\u0002';
        }
        addLine(message, Settings.backgroundColor != Connection.defaultBackground ? '\u0001' : '\u0010', highlight);
    }

    public final synchronized void addMessages(String messages) {
        String[] lines = Util.split(messages, "\n");
        for (int i = 0; i < lines.length; i++) {
            addLine(lines[i], Settings.backgroundColor != Connection.defaultBackground ? '\u0001' : '\u0010', false);
        }
        if (activity < '\u0001') {
            activity = '\u0001';
        }
    }

    private void addLine(String message, char color, boolean highlight) {
        boolean atEnd = textView.isScrolledToEnd();
        String timestamp = "";
        if (Settings.showTimestamps) {
            Calendar now = Calendar.getInstance();
            String time = Util.replace(Util.replace(Util.replace(Settings.timeFormat, "h",
                    new StringBuffer().append("").append(now.get(Calendar.HOUR_OF_DAY)).toString()), "m",
                    new StringBuffer().append(now.get(Calendar.MINUTE) < 10 ? "0" : "").append(now.get(Calendar.MINUTE)).toString()),
                    "s",
                    new StringBuffer().append(now.get(Calendar.SECOND) < 10 ? "0" : "").append(now.get(Calendar.SECOND)).toString());
            timestamp = new StringBuffer().append(Util.decodeFormatting(time)).append(" ").toString();
        }
        String text = new StringBuffer().append(highlight ? "\u0002\u000304\u00a4\u000f" : "").append(timestamp).append(message).toString();
        String marked = new StringBuffer().append('\r').append(Settings.urlHighlight == 0 ? text : Util.markUrls(text)).toString();
        String[] parts = splitFormatted(Settings.showColors ? (int) color : 16, marked);
        textView.append(parts);
        if (atEnd) {
            textView.scrollToEnd();
        }
        ChatWindow current = owner.currentWindow();
        if (this.equals(current)) {
            repaint();
            return;
        }
        current.repaint(headerX, headerY, width, owner.barHeight);
    }

    public final void insertName(char mode, String nick) {
        int size = names.size();
        String upperCase = nick.toUpperCase();
        int i;
        for (i = 0; i < size; i++) {
            String entry = (String) names.elementAt(i);
            if (entry.charAt(0) <= mode
                    && (upperCase.compareTo(entry.substring(1).toUpperCase()) < 1 || entry.charAt(0) < mode)) {
                names.insertElementAt(new StringBuffer().append(mode).append(nick).toString(), i);
                break;
            }
        }
        if (i == size) {
            names.addElement(new StringBuffer().append(mode).append(nick).toString());
        }
        updateNameSuffix();
    }

    public final boolean hasName(String nick) {
        if (indexOfName(nick) < 0) {
            return false;
        }
        return true;
    }

    public final void renameName(String oldNick, String newNick) {
        int index;
        if ((index = indexOfName(oldNick)) >= 0) {
            char mode = ((String) names.elementAt(index)).charAt(0);
            removeName(oldNick);
            insertName(mode, newNick);
        }
    }

    public final void setNameMode(char mode, String nick, boolean set) {
        int index;
        if ((index = indexOfName(nick)) >= 0) {
            char current = ((String) names.elementAt(index)).charAt(0);
            removeName(nick);
            if (set) {
                insertName((char) (current | mode), nick);
                return;
            }
            insertName((char) (current & ~mode), nick);
        }
    }

    public final void removeName(String nick) {
        int index;
        if ((index = indexOfName(nick)) >= 0) {
            names.removeElementAt(index);
            updateNameSuffix();
        }
    }

    public final void showNames() {
        if (names.size() > 20) {
            addMessages(Connection.lang.get("NamesLargeChan", new StringBuffer().append("").append(names.size()).toString()));
            return;
        }
        String list = "";
        Enumeration elements = names.elements();
        while (elements.hasMoreElements()) {
            char prefix = ' ';
            String entry;
            if ((entry = (String) elements.nextElement()).charAt(0) > '\0') {
                int bit;
                for (bit = ServerInfo.prefixSymbols.length() - 1; (entry.charAt(0) >> bit & 1) != 1 && bit >= 0; bit--) {}
                if (bit >= 0) {
                    prefix = ServerInfo.prefixSymbols.charAt(ServerInfo.prefixSymbols.length() - 1 - bit);
                }
            }
            list = new StringBuffer().append(list).append(prefix).append(entry.substring(1)).toString();
            if (elements.hasMoreElements()) {
                list = new StringBuffer().append(list).append(", ").toString();
            }
        }
        addMessages(Connection.lang.get("NamesChan", list));
    }

    private int indexOfName(String nick) {
        int size = names.size();
        for (int i = 0; i < size; i++) {
            if (((String) names.elementAt(i)).substring(1).equals(nick)) {
                return i;
            }
        }
        return -1;
    }

    private void showNamesList() {
        owner.setPaused(true);
        namesList = new List(Connection.lang.get("Names"), List.IMPLICIT);
        int end = (namesPage + 1) * 20;
        if (namesPage > 0) {
            namesList.append(Connection.lang.get("Prev"), null);
        }
        if (names.size() > end) {
            namesList.append(Connection.lang.get("Next"), null);
        }
        int size = names.size();
        for (int i = namesPage * 20; i < end && i < size; i++) {
            String entry = (String) names.elementAt(i);
            char prefix = ' ';
            if (entry.charAt(0) > '\0') {
                int bit;
                for (bit = ServerInfo.prefixSymbols.length() - 1; (entry.charAt(0) >> bit & 1) != 1 && bit >= 0; bit--) {}
                if (bit >= 0) {
                    prefix = ServerInfo.prefixSymbols.charAt(ServerInfo.prefixSymbols.length() - 1 - bit);
                }
            }
            namesList.append(new StringBuffer().append(prefix).append(entry.substring(1)).toString(), null);
        }
        namesList.addCommand(backCommand);
        namesList.setCommandListener(this);
        owner.show(namesList);
    }

    public final void addBan(String mask, String info) {
        int size = bans.size();
        int i;
        for (i = 0; i < size; i++) {
            String entry = (String) bans.elementAt(i);
            String storedMask = entry.substring(0, entry.indexOf(" "));
            if (mask.equals(storedMask)) {
                return;
            }
            if (mask.compareTo(storedMask) < 0) {
                bans.insertElementAt(new StringBuffer().append(mask).append(" ").append(info).toString(), i);
                break;
            }
        }
        if (i == bans.size()) {
            bans.addElement(new StringBuffer().append(mask).append(" ").append(info).toString());
        }
    }

    public final void addExcept(String mask, String info) {
        int size = excepts.size();
        int i;
        for (i = 0; i < size; i++) {
            String entry = (String) excepts.elementAt(i);
            String storedMask = entry.substring(0, entry.indexOf(" "));
            if (mask.equals(storedMask)) {
                return;
            }
            if (mask.compareTo(storedMask) < 0) {
                excepts.insertElementAt(new StringBuffer().append(mask).append(" ").append(info).toString(), i);
                break;
            }
        }
        if (i == excepts.size()) {
            excepts.addElement(new StringBuffer().append(mask).append(" ").append(info).toString());
        }
    }

    public final void showBans() {
        owner.setPaused(true);
        bansList = new List(Connection.lang.get("BansList"), List.IMPLICIT);
        int end = (bansPage + 1) * 20;
        if (bansPage > 0) {
            bansList.append(Connection.lang.get("Prev"), null);
        }
        if (bans.size() > end) {
            bansList.append(Connection.lang.get("Next"), null);
        }
        int size = bans.size();
        for (int i = bansPage * 20; i < end && i < size; i++) {
            int space = ((String) bans.elementAt(i)).indexOf(' ');
            bansList.append(((String) bans.elementAt(i)).substring(0, space), null);
        }
        bansList.addCommand(addBanCommand);
        bansList.addCommand(backCommand);
        bansList.setCommandListener(this);
        owner.show(bansList);
    }

    public final void showExcepts() {
        owner.setPaused(true);
        exceptsList = new List(Connection.lang.get("ExceptsList"), List.IMPLICIT);
        int end = (exceptsPage + 1) * 20;
        if (exceptsPage > 0) {
            exceptsList.append(Connection.lang.get("Prev"), null);
        }
        if (excepts.size() > end) {
            exceptsList.append(Connection.lang.get("Next"), null);
        }
        int size = excepts.size();
        for (int i = exceptsPage * 20; i < end && i < size; i++) {
            int space = ((String) excepts.elementAt(i)).indexOf(' ');
            exceptsList.append(((String) excepts.elementAt(i)).substring(0, space), null);
        }
        exceptsList.addCommand(addExceptCommand);
        exceptsList.addCommand(backCommand);
        exceptsList.setCommandListener(this);
        owner.show(exceptsList);
    }

    private void paintHeader(Graphics graphics) {
        graphics.setColor(140, 170, 255);
        graphics.fillRect(headerX, headerY, width, headerHeight);
        long totalMemory = Runtime.getRuntime().totalMemory();
        long usedMemory;
        if ((usedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) * 100L / totalMemory >= 90L) {
            graphics.setColor(255, 0, 0);
        } else {
            graphics.setColor(0, 255, 0);
        }
        graphics.fillRect(headerX, headerY, (int) (width * usedMemory / totalMemory), 1);
        char[] states = owner.getWindowStates();
        int size = owner.barHeight / 3 + 2;
        int index;
        for (index = 0; index < states.length; index++) {
            switch (states[index]) {
                case '\0':
                    graphics.setColor(255, 255, 255);
                    break;
                case '\u0001':
                    graphics.setColor(0, 255, 0);
                    break;
                case '\u0002':
                    graphics.setColor(0, 0, 255);
                    break;
                case '\u0003':
                    graphics.setColor(255, 0, 0);
                    break;
                case '\u0004':
                    graphics.setColor(0, 0, 0);
                    break;
                case '\u0005':
                    continue;
                default:
                    break;
            }
            graphics.fillRect(3 + index * size, headerY + 1, size - 2, size - 2);
        }
        graphics.setFont(owner.font);
        graphics.setColor(0);
        if (owner.font.stringWidth(new StringBuffer().append(name).append(nameSuffix).toString()) < width - size - index * size) {
            if (Connection.isLeftToRight(Connection.locale)) {
                graphics.drawString(new StringBuffer().append(name).append(nameSuffix).toString(), 3 + index * size, headerY, Graphics.TOP | Graphics.LEFT);
                return;
            }
            graphics.drawString(new StringBuffer().append(name).append(nameSuffix).toString(), width - 2, headerY, Graphics.TOP | Graphics.RIGHT);
            return;
        }
        // the name does not fit: shorten it to "start..end"
        int limit = width - size - index * size - owner.font.stringWidth(nameSuffix)
                - owner.font.stringWidth(new StringBuffer().append("..").append(name.substring(name.length() - 2)).toString());
        int length;
        for (length = name.length() - 3; length >= 0 && owner.font.substringWidth(name, 0, length) > limit; length--) {}
        if (Connection.isLeftToRight(Connection.locale)) {
            graphics.drawString(new StringBuffer().append(name.substring(0, length)).append("..")
                    .append(name.substring(name.length() - 2)).append(nameSuffix).toString(), 3 + index * size, headerY, Graphics.TOP | Graphics.LEFT);
            return;
        }
        graphics.drawString(new StringBuffer().append(name.substring(0, length)).append("..")
                .append(name.substring(name.length() - 2)).append(nameSuffix).toString(), width - 2, headerY, Graphics.TOP | Graphics.RIGHT);
    }

    private void paintLockIcon(Graphics graphics) {
        if (!owner.keypadLocked) {
            return;
        }
        int x = headerY + 3;
        int y = owner.barHeight * 2 / 3 + 2;
        graphics.setColor(0, 0, 0);
        graphics.drawLine(x, y + 1, x, y + 3);
        graphics.drawLine(x + 2, y + 1, x + 2, y + 3);
        graphics.drawLine(x + 4, y + 1, x + 4, y + 2);
        graphics.drawLine(x + 6, y + 1, x + 6, y + 2);
        graphics.drawLine(x, y + 1, x + 3, y + 1);
        graphics.drawLine(x + 5, y, x + 5, y);
        graphics.drawLine(x + 5, y + 3, x + 5, y + 3);
    }

    public final void paint(Graphics graphics) {
        paintHeader(graphics);
        paintLockIcon(graphics);
        textView.paint(graphics);
    }

    public final void scrollUp() {
        if (textView.lineUp()) {
            repaint();
        }
    }

    public final void scrollDown() {
        if (textView.lineDown()) {
            repaint();
        }
    }

    public void keyPressed(int keyCode) {
        MultiME.globalKeyPressed(this, keyCode);
    }

    protected final void pointerPressed(int x, int y) {
        if (owner.keypadLocked) {
            return;
        }
        if (!pointerUsed) {
            repaint();
        }
        pointerUsed = true;
        int zone = owner.barHeight;
        int channelTabs = owner.channels.size() + 1;
        for (int window = 0; window < owner.windowCount; window++) {
            int slot;
            if (window < channelTabs) {
                slot = window;
            } else {
                slot = window + 1;
            }
            if (x >= 3 + slot * (owner.barHeight / 3 + 2) && x <= 3 + slot * (owner.barHeight / 3 + 2) + 3 && y >= headerY + 1
                    && y <= headerY + owner.barHeight / 3) {
                owner.switchTo(window);
                return;
            }
        }
        if (x > width - zone && x < width && y > textTop + textHeight - zone && y < textTop + textHeight && windowType == '\u0001') {
            commandAction(namesCommand, null);
            return;
        }
        if (x > width - zone && x < width && y > textTop && y < textTop + zone && windowType != '\0') {
            commandAction(closeCommand, null);
            return;
        }
        if (x > 0 && x < zone && y > textTop + zone * 2 && y < textTop + textHeight - zone * 2) {
            owner.previousWindow();
            return;
        }
        if (x > width - zone - 3 && x < width - 3 && y > textTop + zone * 2 && y < textTop + textHeight - zone * 2) {
            owner.nextWindow();
            return;
        }
        if (x > zone * 2 && x < width - zone * 2 - 3 && y > textTop && y < textTop + zone) {
            if (textView.lineUp()) {
                repaint();
                return;
            }
        } else if (x > zone * 2 && x < width - zone * 2 - 3 && y > textTop + textHeight - zone && y < textTop + textHeight) {
            if (textView.lineDown()) {
                repaint();
                return;
            }
        } else if (x > 0 && x < zone * 2 && y > textTop + textHeight - zone * 2 && y < textTop + textHeight) {
            if (textView.scrollToEnd()) {
                repaint();
                return;
            }
        } else if (x > 0 && x < zone * 2 && y > textTop && y < textTop + zone * 2) {
            if (textView.scrollToStart()) {
                repaint();
                return;
            }
        } else if (x > width - zone * 2 - 3 && x < width - 3 && y > textTop && y < textTop + zone * 2) {
            if (textView.pageUp()) {
                repaint();
                return;
            }
        } else if (x > width - zone * 2 - 3 && x < width - 3 && y > textTop + textHeight - zone * 2 && y < textTop + textHeight
                && textView.pageDown()) {
            repaint();
        }
    }

    private void insertText(String text) {
        if (inputBox.getCaretPosition() > 0) {
            inputBox.insert(text, inputBox.getCaretPosition());
            return;
        }
        inputBox.setString(new StringBuffer().append(inputBox.getString()).append(text).toString());
    }

    public void keyReleased(int keyCode) {
        MultiME.globalKeyReleased(this, keyCode);
    }

    private void createInputBox(String title, String text) {
        inputBox = new TextBox(title, text, 1000, TextField.ANY);
        inputBox.addCommand(okCommand);
        inputBox.addCommand(colorsCommand);
        inputBox.addCommand(italicCommand);
        inputBox.addCommand(underlineCommand);
        inputBox.addCommand(boldCommand);
        if (inputMode != 8 && inputMode != 9) {
            inputBox.addCommand(favouritesCommand);
        }
        inputBox.addCommand(pasteCommand);
        inputBox.addCommand(pasteNickCommand);
        inputBox.addCommand(cancelCommand);
        inputBox.setCommandListener(this);
        owner.setPaused(true);
    }

    public final void openNickChange() {
        inputMode = 4;
        inputBox = new TextBox(Connection.lang.get("ChgNick"), "", 32, TextField.ANY);
        inputBox.addCommand(okCommand);
        inputBox.addCommand(cancelCommand);
        inputBox.setString(owner.nick);
        inputBox.setCommandListener(this);
        owner.setPaused(true);
        owner.show(inputBox);
    }

    public final void setTitleFor(String oldNick, String newNick) {
        if (inputMode == 1 && targetNick.equals(oldNick) && inputBox != null) {
            inputBox.setTitle(Connection.lang.get(inputMode == 1 ? "WriteMSG" : "WriteNotice", newNick));
        }
        if (targetNick.equals(oldNick)) {
            targetNick = newNick;
        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (!MultiME.previewCommandAction(this, command, displayable)) {
            if (command == okCommand) {
                String text = inputBox.getString();
                String previous = "";
                int index = 0;
                inputBox = null;
                switch (inputMode) {
                    case 1:
                    case 27:
                        if (!text.equals("")) {
                            String[] lines = Util.split(Util.decodeFormatting(text), "\n");
                            for (int i = 0; i < lines.length; i++) {
                                processInput(lines[i]);
                            }
                        }
                        if (inputMode == 27) {
                            textView.scrollToEnd();
                        }
                        break;
                    case 4:
                        if (!text.equals(owner.nick)) {
                            Connection.send(new StringBuffer().append("NICK ").append(text).toString());
                        }
                        break;
                    case 8:
                    case 9:
                        if (inputMode == 9) {
                            previous = favouritesList.getString(index = favouritesList.getSelectedIndex());
                        }
                        if (!text.equals(previous) && !text.equals("")) {
                            if (inputMode == 9) {
                                owner.removeFavourite(index);
                            }
                            owner.addFavourite(text);
                            refreshFavourites();
                        }
                        owner.show(favouritesList);
                        return;
                    case 11:
                        text = Util.decodeFormatting(text);
                        if (!text.equals(this.topic)) {
                            Connection.send(new StringBuffer().append("TOPIC ").append(name).append(" :").append(text)
                                    .toString());
                        }
                        break;
                    case 12:
                    case 13:
                        if (inputMode == 13) {
                            previous = slapsList.getString(index = slapsList.getSelectedIndex());
                        }
                        if (!text.equals(previous) && !text.equals("")) {
                            if (inputMode == 13) {
                                owner.removeSlap(index - (windowType == '\u0001' ? 1 : 0));
                            }
                            owner.addSlap(text);
                            refreshSlaps();
                        }
                        owner.show(slapsList);
                        return;
                    case 14:
                        Connection.send(new StringBuffer().append("MODE ").append(name).append(" +b ").append(text).toString());
                        bansList = null;
                        break;
                    case 15:
                        if (!targetNick.equals(text)) {
                            Connection.send(new StringBuffer().append("MODE ").append(name).append(" -b+b ").append(targetNick)
                                    .append(" ").append(text).toString());
                            banMenu = null;
                            break;
                        }
                        owner.show(banMenu);
                        return;
                    case 17:
                    case 23:
                        if (inputMode == 23) {
                            Connection.send(new StringBuffer().append("MODE ").append(name).append(" +b ").append(targetNick).toString());
                        }
                        Connection.send(new StringBuffer().append("KICK ").append(name).append(" ").append(targetNick).append(" :")
                                .append(Util.decodeFormatting(text)).toString());
                        break;
                    case 22:
                    case 24:
                    case 25:
                    case 26:
                        ServerInfo.pendingBan = new StringBuffer().append((char) (11 + inputMode - 22)).append(targetNick)
                                .append(name).append(":").append(Util.decodeFormatting(text)).toString();
                        Connection.send(new StringBuffer().append("USERHOST ").append(targetNick).toString());
                        break;
                    case 30:
                        Connection.send(new StringBuffer().append("MODE ").append(name).append(" +e ").append(text).toString());
                        exceptsList = null;
                        break;
                    case 31:
                        if (!targetNick.equals(text)) {
                            Connection.send(new StringBuffer().append("MODE ").append(name).append(" -e+e ").append(targetNick)
                                    .append(" ").append(text).toString());
                            exceptMenu = null;
                            break;
                        }
                        owner.show(exceptMenu);
                        return;
                    case 32:
                        collectedScript = new StringBuffer().append(collectedScript).append(text).toString();
                        continueScript();
                        return;
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                        {
                            int dots;
                            for (dots = 0; dots < text.length() && text.charAt(dots) == '.'; dots++) {}
                            if (dots > 0) {
                                text = text.substring(dots);
                            }
                            if (text.equals("")) {
                                return;
                            }
                            if (text.indexOf(":") <= 0 && (inputMode == 33 || inputMode == 35)
                                    || text.indexOf(":") >= 0 && (inputMode == 34 || inputMode == 36)) {
                                owner.show(commandsList);
                                Alert alert = new Alert(Connection.lang.get("Warning"),
                                        Connection.lang.get(inputMode != 33 && inputMode != 35 ? "ErrorSubMenu" : "ErrorMenu"),
                                        null, AlertType.INFO);
                                alert.setTimeout(Alert.FOREVER);
                                owner.show(alert);
                                return;
                            }
                            String prefix = "";
                            // an edit counts up to the chosen entry, an add to the level's end
                            int count = (inputMode == 35 || inputMode == 36 ? commandsList.getSelectedIndex() + 1 : commandsList.size())
                                    - (this.menuOffset > 0 ? 1 : 0);
                            int position = this.menuOffset;
                            for (int level = 0; level <= menuDepth; level++) {
                                prefix = new StringBuffer().append(prefix).append('.').toString();
                            }
                            int item = 0;
                            for (; item < count && position < menuItems.size(); position++) {
                                if (((String) menuItems.elementAt(position)).indexOf(prefix) != 0) {
                                    item++;
                                }
                            }
                            String entry = new StringBuffer().append(prefix.substring(1)).append(text).toString();
                            if (inputMode != 33 && inputMode != 34) {
                                menuItems.setElementAt(entry, position - 1);
                            } else {
                                // past the items of the level's last submenu
                                for (; position < menuItems.size() && ((String) menuItems.elementAt(position)).indexOf(prefix) == 0; position++) {}
                                menuItems.insertElementAt(entry, position);
                            }
                            saveMenu();
                            commandAction(commandsCommand, null);
                            return;
                        }
                    default:
                        break;
                }
                show();
                return;
            }
            if (command == actionCommand) {
                String text = inputBox.getString();
                inputBox = null;
                if (text.equals("")) {
                    show();
                    return;
                }
                String[] lines = Util.split(Util.decodeFormatting(text), "\n");
                for (int i = 0; i < lines.length; i++) {
                    processInput(new StringBuffer().append("/ME ").append(lines[i]).toString());
                }
            } else {
                if (!Settings.allowFormatting && (command == colorsCommand || command == italicCommand
                        || command == underlineCommand || command == boldCommand)) {
                    Alert alert = new Alert(Connection.lang.get("Warning"), Connection.lang.get("ColorOff"), null, AlertType.INFO);
                    alert.setTimeout(Alert.FOREVER);
                    owner.show(alert);
                    return;
                }
                if (command == colorsCommand) {
                    owner.show(new ColorPicker(getWidth(), getHeight()));
                    return;
                }
                if (command == italicCommand || command == underlineCommand || command == boldCommand) {
                    insertText(command == italicCommand ? "%i%" : command == underlineCommand ? "%u%" : "%b%");
                    return;
                }
                if (command == pasteNickCommand) {
                    if (inputBox == null) {
                        return;
                    }
                    switch (windowType) {
                        case '\0':
                            insertText(owner.nick);
                            break;
                        case '\u0001':
                            showNamesList();
                            return;
                        case '\u0002':
                            insertText(name);
                            break;
                        default:
                            break;
                    }
                    owner.show(inputBox);
                    return;
                }
                if (command == pasteCommand) {
                    insertText(WindowManager.clipboard);
                    return;
                }
                if (command == cancelCommand) {
                    inputBox = null;
                    switch (inputMode) {
                        case 8:
                        case 9:
                            owner.show(favouritesList);
                            return;
                        case 12:
                        case 13:
                            owner.show(slapsList);
                            return;
                        case 14:
                            owner.show(bansList);
                            return;
                        case 15:
                            owner.show(banMenu);
                            return;
                        case 30:
                            owner.show(exceptsList);
                            return;
                        case 31:
                            owner.show(exceptMenu);
                            return;
                        case 32:
                            resetMenu();
                            break;
                        case 33:
                        case 34:
                        case 35:
                        case 36:
                            owner.show(commandsList);
                            return;
                        default:
                            show();
                            return;
                    }
                } else {
                    if (command == this.messageCommand) {
                        inputMode = 1;
                        createInputBox(Connection.lang.get("WriteMSG", targetNick = name), null);
                        if (windowType != '\0') {
                            inputBox.addCommand(actionCommand);
                        }
                        owner.show(inputBox);
                        return;
                    }
                    if (command == commandsCommand) {
                        owner.setPaused(true);
                        commandsList = new List(Connection.lang.get("Commands"), List.IMPLICIT);
                        commandsList.addCommand(addMenuItemCommand);
                        commandsList.addCommand(addSubMenuCommand);
                        commandsList.addCommand(editMenuItemCommand);
                        commandsList.addCommand(deleteMenuItemCommand);
                        commandsList.addCommand(backCommand);
                        commandsList.setCommandListener(this);
                        if (menuItems == null) {
                            if (windowType == '\0') {
                                menuItems = owner.statusCommands;
                            } else if (windowType == '\u0001' && nickMenuMode) {
                                menuItems = owner.nickCommands;
                            } else if (windowType == '\u0001') {
                                menuItems = owner.channelCommands;
                            } else {
                                menuItems = owner.queryCommands;
                            }
                        }
                        menuActions = new Vector();
                        if (this.menuOffset > 0) {
                            commandsList.append(Connection.lang.get("Prev"), null);
                            menuActions.addElement("");
                        }
                        // menu depth is encoded by leading dots
                        String prefix = ".";
                        for (int level = 0; level < menuDepth; level++) {
                            prefix = new StringBuffer().append(prefix).append('.').toString();
                        }
                        for (int position = this.menuOffset; position < menuItems.size(); position++) {
                            String item = new StringBuffer().append(".").append(menuItems.elementAt(position)).toString();
                            if (menuDepth + 1 < item.length() && item.indexOf(prefix) == 0 && item.charAt(menuDepth + 1) != '.') {
                                int separator;
                                String label;
                                if ((separator = item.indexOf(":")) >= 0) {
                                    label = item.substring(menuDepth + 1, separator);
                                } else {
                                    label = item.substring(menuDepth + 1);
                                }
                                commandsList.append(label, null);
                                String action;
                                if (separator >= 0) {
                                    action = item.substring(separator + 1);
                                } else {
                                    action = "";
                                }
                                menuActions.addElement(action);
                            }
                            if (item.indexOf(prefix) != 0) {
                                break;
                            }
                        }
                        owner.show(commandsList);
                        System.gc();
                        return;
                    }
                    if (command == addMenuItemCommand || command == addSubMenuCommand) {
                        inputMode = command == addMenuItemCommand ? 33 : 34;
                        createInputBox(Connection.lang.get("Add"), null);
                        owner.show(inputBox);
                        return;
                    }
                    if (command == editMenuItemCommand) {
                        int selectedIndex = commandsList.getSelectedIndex();
                        String text = commandsList.getString(selectedIndex);
                        inputMode = 35;
                        if (menuActions.elementAt(selectedIndex).equals("")) {
                            inputMode = 36;
                        } else {
                            text = new StringBuffer().append(text).append(':').append(menuActions.elementAt(selectedIndex))
                                    .toString();
                        }
                        createInputBox(Connection.lang.get("Edit"), text);
                        owner.show(inputBox);
                        return;
                    }
                    if (command == deleteMenuItemCommand) {
                        String prefix = "";
                        int position = this.menuOffset;
                        int target = commandsList.getSelectedIndex() - (this.menuOffset > 0 ? 1 : 0);
                        for (int level = 0; level <= menuDepth; level++) {
                            prefix = new StringBuffer().append(prefix).append('.').toString();
                        }
                        int item = 0;
                        for (; item <= target && position < menuItems.size(); position++) {
                            if (((String) menuItems.elementAt(position)).indexOf(prefix) != 0) {
                                item++;
                            }
                        }
                        if (menuActions.elementAt(commandsList.getSelectedIndex()).equals("") && position < menuItems.size()
                                && ((String) menuItems.elementAt(position)).charAt(menuDepth) == '.') {
                            owner.show(commandsList);
                            Alert alert = new Alert(Connection.lang.get("Warning"), Connection.lang.get("ErrorDelSub"), null,
                                    AlertType.INFO);
                            alert.setTimeout(Alert.FOREVER);
                            owner.show(alert);
                            return;
                        }
                        menuItems.removeElementAt(position - 1);
                        saveMenu();
                        commandAction(commandsCommand, null);
                        return;
                    }
                    if (command == namesCommand) {
                        showNamesList();
                        return;
                    }
                    if (command == copyCommand) {
                        owner.setPaused(true);
                        copyList = new List(Connection.lang.get("Copy"), List.IMPLICIT);
                        copyList.append(Connection.lang.get("CopyText"), null);
                        copyList.append(Connection.lang.get("CopyCol"), null);
                        copyList.append(Connection.lang.get("AddCopy"), null);
                        copyList.append(Connection.lang.get("AddCopyCol"), null);
                        copyList.append(Connection.lang.get("CopyCit"), null);
                        copyList.append(Connection.lang.get("CitCopy"), null);
                        if (!WindowManager.clipboard.equals("")) {
                            copyList.append(Connection.lang.get("CopyClear"), null);
                        }
                        copyList.setCommandListener(this);
                        copyList.addCommand(backCommand);
                        owner.show(copyList);
                        return;
                    }
                    if (command == favouritesCommand) {
                        owner.setPaused(true);
                        Vector favourites = owner.favourites;
                        favouritesList = new List(Connection.lang.get("Favourites"), List.IMPLICIT);
                        for (int i = 0; i < favourites.size(); i++) {
                            favouritesList.append((String) favourites.elementAt(i), null);
                        }
                        if (inputBox == null) {
                            favouritesList.addCommand(addFavouriteCommand);
                            favouritesList.addCommand(editFavouriteCommand);
                            favouritesList.addCommand(deleteFavouriteCommand);
                        }
                        favouritesList.addCommand(backCommand);
                        favouritesList.setCommandListener(this);
                        owner.show(favouritesList);
                        return;
                    }
                    if (command == advancedCommand) {
                        owner.setPaused(true);
                        advancedList = new List(Connection.lang.get("Advanced"), List.IMPLICIT);
                        advancedList.append(Connection.lang.get("Traffic"), null);
                        advancedList.append(Connection.lang.get("BackgroundMode"), null);
                        if (Settings.urlHighlight > 0) {
                            advancedList.append(Connection.lang.get("OpenURL"), null);
                        }
                        advancedList.addCommand(backCommand);
                        advancedList.setCommandListener(this);
                        owner.show(advancedList);
                        return;
                    }
                    if (command == opCommandsCommand) {
                        owner.setPaused(true);
                        inputMode = 19;
                        opMenu = new List(Connection.lang.get("OPCMDS"), List.IMPLICIT);
                        opMenu.append(Connection.lang.get("Topic"), null);
                        opMenu.append(Connection.lang.get("Modes"), null);
                        opMenu.append(Connection.lang.get("BansList"), null);
                        opMenu.append(Connection.lang.get("ExceptsList"), null);
                        opMenu.setCommandListener(this);
                        opMenu.addCommand(backCommand);
                        owner.show(opMenu);
                        return;
                    }
                    if (command == closeCommand) {
                        if (windowType != '\u0001' || names.isEmpty()) {
                            close();
                            return;
                        }
                        Connection.send(new StringBuffer().append("PART ").append(name).toString());
                    } else {
                        if (command == slapsCommand) {
                            slapsList = new List(Connection.lang.get("SlapsList", targetNick), List.IMPLICIT);
                            refreshSlaps();
                            slapsList.addCommand(addSlapCommand);
                            slapsList.addCommand(editSlapCommand);
                            slapsList.addCommand(deleteSlapCommand);
                            slapsList.addCommand(backCommand);
                            slapsList.setCommandListener(this);
                            owner.show(slapsList);
                            return;
                        }
                        if (command == ignoresCommand) {
                            showIgnoresMenu(true);
                            return;
                        }
                        if (command == exitCommand) {
                            owner.exit();
                            return;
                        }
                        if (command == disconnectCommand) {
                            Connection.manualDisconnect = true;
                            Connection.disconnect(null, Connection.defaultQuitMessage());
                            return;
                        }
                        if (namesList != null && namesList.isShown() && command == List.SELECT_COMMAND) {
                            int selectedIndex = namesList.getSelectedIndex();
                            String entry = namesList.getString(selectedIndex);
                            namesList = null;
                            int end = (namesPage + 1) * 20;
                            if (namesPage > 0 && selectedIndex == 0) {
                                namesPage--;
                                showNamesList();
                                return;
                            }
                            if (end < names.size() && namesPage > 0 && selectedIndex == 1
                                    || namesPage == 0 && selectedIndex == 0 && names.size() > 20) {
                                namesPage++;
                                showNamesList();
                                return;
                            }
                            if (inputBox != null) {
                                insertText(entry.substring(1));
                                owner.show(inputBox);
                                return;
                            }
                            nickMenu = new List(targetNick = entry.substring(1), List.IMPLICIT);
                            nickMenu.append(Connection.lang.get("Prev"), null);
                            nickMenu.append(Connection.lang.get("Addressed"), null);
                            nickMenu.append(Connection.lang.get("OPCMDS"), null);
                            nickMenu.append(Connection.lang.get("Commands"), null);
                            nickMenu.append(Connection.lang.get("Slaps"), null);
                            nickMenu.append(Connection.lang.get("Ignores"), null);
                            nickMenu.addCommand(backCommand);
                            nickMenu.setCommandListener(this);
                            owner.show(nickMenu);
                            return;
                        }
                        if (commandsList != null && commandsList.isShown() && command == List.SELECT_COMMAND) {
                            int selectedIndex = commandsList.getSelectedIndex();
                            String entry = commandsList.getString(selectedIndex);
                            commandsList = null;
                            String prefix = ".";
                            if (this.menuOffset > 0 && selectedIndex == 0) {
                                menuDepth--;
                                if (menuDepth == 0) {
                                    this.menuOffset = 0;
                                } else {
                                    for (int level = 0; level < menuDepth; level++) {
                                        prefix = new StringBuffer().append(prefix).append('.').toString();
                                    }
                                    while (this.menuOffset > 0 && (entry = new StringBuffer().append(".")
                                            .append(menuItems.elementAt(this.menuOffset - 1)).toString()).indexOf(prefix) == 0) {
                                        this.menuOffset--;
                                    }
                                }
                                commandAction(commandsCommand, null);
                                if (this.menuOffset > 0) {
                                    commandsList.setTitle(entry.substring(menuDepth));
                                    return;
                                }
                                return;
                            }
                            if (menuActions.elementAt(selectedIndex).equals("")) {
                                if (this.menuOffset == 0) {
                                    this.menuOffset++;
                                }
                                menuDepth++;
                                for (int level = 0; level < menuDepth; level++) {
                                    prefix = new StringBuffer().append(prefix).append('.').toString();
                                }
                                int item = 0;
                                while (item < selectedIndex && this.menuOffset < menuItems.size()) {
                                    if ((entry = new StringBuffer().append(".").append(menuItems.elementAt(this.menuOffset))
                                            .toString()).indexOf(prefix) != 0) {
                                        item++;
                                    }
                                    this.menuOffset++;
                                }
                                commandAction(commandsCommand, null);
                                commandsList.setTitle(entry.substring(menuDepth));
                                return;
                            }
                            runScript((String) menuActions.elementAt(selectedIndex));
                            return;
                        }
                        if (command == applyModesCommand) {
                            int space;
                            String modes = (space = channelModes.indexOf(" ")) > 0 ? channelModes.substring(0, space) : "";
                            String letters = new StringBuffer().append(ServerInfo.paramModeLetters[0])
                                    .append(ServerInfo.paramModeLetters[1]).toString();
                            String[] params = Util.split(space > 0 ? channelModes.substring(space + 1) : "", " ");
                            int count = ServerInfo.paramModeLetters[0].length() + ServerInfo.paramModeLetters[1].length();
                            String added = "";
                            String removed = "";
                            String addedParams = "";
                            String removedParams = "";
                            for (int i = 0; i < count; i++) {
                                if (modeChoices[i].isSelected(0) && modes.indexOf(letters.charAt(i)) == -1
                                        && !modeFields[i].getString().equals("")) {
                                    added = new StringBuffer().append(added).append(letters.charAt(i)).toString();
                                    addedParams = new StringBuffer().append(addedParams).append(" ").append(modeFields[i].getString()).toString();
                                } else if (!modeChoices[i].isSelected(0) && modes.indexOf(letters.charAt(i)) >= 0) {
                                    removed = new StringBuffer().append(removed).append(letters.charAt(i)).toString();
                                    removedParams = new StringBuffer().append(removedParams).append(" ")
                                            .append(params[modes.indexOf(letters.charAt(i))]).toString();
                                }
                            }
                            int length = ServerInfo.flagModeLetters.length();
                            for (int i = 0; i < length; i++) {
                                if (flagChoice.isSelected(i) && channelFlags.indexOf(ServerInfo.flagModeLetters.charAt(i)) == -1) {
                                    added = new StringBuffer().append(added).append(ServerInfo.flagModeLetters.charAt(i)).toString();
                                } else if (!flagChoice.isSelected(i) && channelFlags.indexOf(ServerInfo.flagModeLetters.charAt(i)) >= 0) {
                                    removed = new StringBuffer().append(removed).append(ServerInfo.flagModeLetters.charAt(i)).toString();
                                }
                            }
                            if (!added.equals("") || !removed.equals("")) {
                                Connection.send(new StringBuffer().append("MODE ").append(name).append(" ")
                                        .append(!added.equals("") ? new StringBuffer().append("+").append(added).toString()
                                        : "")
                                        .append(!removed.equals("") ? new StringBuffer().append("-").append(removed).toString()
                                        : "").append(!added.equals("") ? addedParams : "").append(!removed.equals("") ? removedParams : "")
                                        .toString());
                            }
                            commandAction(backCommand, null);
                            return;
                        }
                        if (opMenu != null && opMenu.isShown() && command == List.SELECT_COMMAND && inputMode == 19) {
                            int selectedIndex = opMenu.getSelectedIndex();
                            opMenu = null;
                            switch (selectedIndex) {
                                case 0:
                                    inputMode = 11;
                                    createInputBox(Connection.lang.get("WriteTopic", name), Util.encodeFormatting(this.topic));
                                    owner.show(inputBox);
                                    return;
                                case 1:
                                    {
                                        form = new Form(Connection.lang.get("Modes"));
                                        form.append(name);
                                        int space;
                                        String modes = (space = channelModes.indexOf(" ")) > 0 ? channelModes.substring(0, space) : "";
                                        String letters = new StringBuffer().append(ServerInfo.paramModeLetters[0])
                                                .append(ServerInfo.paramModeLetters[1]).toString();
                                        String[] params = Util.split(space > 0 ? channelModes.substring(space + 1) : "", " ");
                                        int count = ServerInfo.paramModeLetters[0].length() + ServerInfo.paramModeLetters[1].length();
                                        modeFields = new TextField[count];
                                        modeChoices = new ChoiceGroup[count];
                                        for (int i = 0; i < count; i++) {
                                            modeChoices[i] = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
                                            String label;
                                            if ((label = Connection.lang.get(new StringBuffer().append("+").append(letters.charAt(i))
                                                    .toString(), false)) == null) {
                                                label = new StringBuffer().append("+").append(letters.charAt(i)).toString();
                                            }
                                            modeChoices[i].append(label, null);
                                            modeChoices[i].setSelectedIndex(0, modes.indexOf(letters.charAt(i)) >= 0);
                                            modeFields[i] = new TextField(null,
                                                    modes.indexOf(letters.charAt(i)) >= 0 ? params[modes.indexOf(letters.charAt(i))] : "",
                                                    50, TextField.ANY);
                                            form.append(modeChoices[i]);
                                            form.append(modeFields[i]);
                                        }
                                        int length = ServerInfo.flagModeLetters.length();
                                        flagChoice = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
                                        for (int i = 0; i < length; i++) {
                                            String label;
                                            if ((label = Connection.lang.get(new StringBuffer().append("+")
                                                    .append(ServerInfo.flagModeLetters.charAt(i)).toString(), false)) == null) {
                                                label = new StringBuffer().append("+").append(ServerInfo.flagModeLetters.charAt(i)).toString();
                                            }
                                            flagChoice.append(label, null);
                                            flagChoice.setSelectedIndex(i, channelFlags.indexOf(ServerInfo.flagModeLetters.charAt(i)) >= 0);
                                        }
                                        form.append(flagChoice);
                                        form.addCommand(applyModesCommand);
                                        form.addCommand(backCommand);
                                        form.setCommandListener(this);
                                        owner.show(form);
                                        return;
                                    }
                                case 2:
                                    if (bans.isEmpty()) {
                                        awaitingBans = true;
                                        addMessages(Connection.lang.get("GetBanList", ""));
                                        show();
                                        Connection.send(new StringBuffer().append("MODE ").append(name).append(" b").toString());
                                        return;
                                    }
                                    showBans();
                                    return;
                                case 3:
                                    if (this.excepts.isEmpty()) {
                                        this.awaitingExcepts = true;
                                        addMessages(Connection.lang.get("GetExceptList", ""));
                                        show();
                                        Connection.send(new StringBuffer().append("MODE ").append(name).append(" e").toString());
                                        return;
                                    }
                                    showExcepts();
                                    break;
                                default:
                                    break;
                            }
                            return;
                        }
                        if (copyList != null && copyList.isShown() && command == List.SELECT_COMMAND) {
                            int selectedIndex = copyList.getSelectedIndex();
                            copyList = null;
                            switch (selectedIndex) {
                                case 0:
                                case 1:
                                    WindowManager.clipboard = textView.getCurrentText(selectedIndex != 0, false);
                                    break;
                                case 2:
                                case 3:
                                    WindowManager.clipboard = new StringBuffer().append(WindowManager.clipboard).append(" ")
                                            .append(textView.getCurrentText(selectedIndex != 2, false)).toString();
                                    break;
                                case 4:
                                    inputMode = 27;
                                    createInputBox(Connection.lang.get("WriteMSG", targetNick = name), null);
                                    if (windowType != '\0') {
                                        inputBox.addCommand(actionCommand);
                                    }
                                    inputBox.setString(Connection.lang.get("MaskCit", textView.getCurrentText(false, false)));
                                    owner.show(inputBox);
                                    break;
                                case 5:
                                    WindowManager.clipboard = Connection.lang.get("MaskCit", textView.getCurrentText(false, false));
                                    break;
                                case 6:
                                    WindowManager.clipboard = "";
                                    break;
                                default:
                                    break;
                            }
                            if (selectedIndex == 4) {
                                return;
                            }
                        } else {
                            if (command == addFavouriteCommand) {
                                inputMode = 8;
                                createInputBox(Connection.lang.get("Add"), null);
                                owner.show(inputBox);
                                return;
                            }
                            if (command == editFavouriteCommand) {
                                inputMode = 9;
                                createInputBox(Connection.lang.get("Edit"), favouritesList.getString(favouritesList.getSelectedIndex()));
                                owner.show(inputBox);
                                return;
                            }
                            if (command == deleteFavouriteCommand) {
                                owner.removeFavourite(favouritesList.getSelectedIndex());
                                favouritesList.delete(favouritesList.getSelectedIndex());
                                return;
                            }
                            if (favouritesList != null && favouritesList.isShown() && command == List.SELECT_COMMAND) {
                                String text = favouritesList.getString(favouritesList.getSelectedIndex());
                                favouritesList = null;
                                if (inputBox != null) {
                                    insertText(text);
                                    owner.show(inputBox);
                                    return;
                                }
                                String[] lines = Util.split(Util.decodeFormatting(text), "\n");
                                for (int i = 0; i < lines.length; i++) {
                                    processInput(lines[i]);
                                }
                                show();
                                return;
                            }
                            if (command == addSlapCommand) {
                                inputMode = 12;
                                createInputBox(Connection.lang.get("Add"), null);
                                owner.show(inputBox);
                                return;
                            }
                            if (command == editSlapCommand && slapsList.getSelectedIndex() > (windowType == '\u0001' ? 0 : -1)) {
                                inputMode = 13;
                                createInputBox(Connection.lang.get("Edit"), slapsList.getString(slapsList.getSelectedIndex()));
                                owner.show(inputBox);
                                return;
                            }
                            if (command == deleteSlapCommand && slapsList.getSelectedIndex() > (windowType == '\u0001' ? 0 : -1)) {
                                owner.removeSlap(slapsList.getSelectedIndex() - (windowType == '\u0001' ? 1 : 0));
                                slapsList.delete(slapsList.getSelectedIndex());
                                return;
                            }
                            if (slapsList != null && slapsList.isShown() && command == List.SELECT_COMMAND) {
                                int selectedIndex = slapsList.getSelectedIndex();
                                String text = slapsList.getString(selectedIndex);
                                slapsList = null;
                                if (selectedIndex == 0 && windowType == '\u0001') {
                                    showNamesList();
                                    return;
                                }
                                String[] lines = Util.split(Util.decodeFormatting(Util.replace(Util.replace(text, "%nick%",
                                        windowType == '\u0001' ? targetNick : name), "%chan%", name)), "\n");
                                for (int i = 0; i < lines.length; i++) {
                                    processInput(new StringBuffer().append("/ME ").append(lines[i]).toString());
                                }
                                show();
                                return;
                            }
                            if (command == deleteIgnoresCommand) {
                                boolean[] flags = new boolean[ignoreChoice.size()];
                                ignoreChoice.getSelectedFlags(flags);
                                int index = 0;
                                int item = 0;
                                while (item < flags.length) {
                                    if (flags[item]) {
                                        owner.removeIgnore(index--);
                                        Connection.send(new StringBuffer().append("SILENCE -")
                                                .append(ignoreChoice.getString(item).charAt(0) == '\u00a4'
                                                ? ignoreChoice.getString(item).substring(1) : ignoreChoice.getString(item)).toString());
                                    }
                                    item++;
                                    index++;
                                }
                                owner.saveIgnores();
                                Vector ignores = owner.ignores;
                                ignoreChoice.deleteAll();
                                for (int i = 0; i < ignores.size(); i++) {
                                    ignoreChoice.append((String) ignores.elementAt(i), null);
                                }
                                return;
                            }
                            if (command == backCommand) {
                                nickMenu = null;
                                slapsList = null;
                                ignoreMaskList = null;
                                ignoresMenu = null;
                                opMenu = null;
                                userModeList = null;
                                namesList = null;
                                form = null;
                                modeFields = null;
                                modeChoices = null;
                                flagChoice = null;
                                ignoreChoice = null;
                                copyList = null;
                                banMenu = null;
                                exceptMenu = null;
                                bansList = null;
                                exceptsList = null;
                                advancedList = null;
                                urlList = null;
                                bansPage = 0;
                                favouritesList = null;
                                ignoreEntries = null;
                                resetMenu();
                                if (inputBox != null) {
                                    owner.show(inputBox);
                                    return;
                                }
                                show();
                                return;
                            }
                            if (bansList != null && bansList.isShown() && command == List.SELECT_COMMAND) {
                                int selectedIndex = bansList.getSelectedIndex();
                                String mask = bansList.getString(selectedIndex);
                                bansList = null;
                                int end = (bansPage + 1) * 20;
                                if (bansPage > 0 && selectedIndex == 0) {
                                    bansPage--;
                                    showBans();
                                    return;
                                }
                                if (end < bans.size() && bansPage > 0 && selectedIndex == 1
                                        || bansPage == 0 && selectedIndex == 0 && bans.size() > 20) {
                                    bansPage++;
                                    showBans();
                                    return;
                                }
                                banMenu = new List(mask, List.IMPLICIT);
                                banMenu.append(Connection.lang.get("Prev"), null);
                                banMenu.append(Connection.lang.get("Edit"), null);
                                banMenu.append(Connection.lang.get("Del"), null);
                                banMenu.append(Connection.lang.get("Info"), null);
                                banMenu.addCommand(backCommand);
                                banMenu.setCommandListener(this);
                                owner.show(banMenu);
                                return;
                            }
                            if (exceptsList != null && exceptsList.isShown() && command == List.SELECT_COMMAND) {
                                int selectedIndex = exceptsList.getSelectedIndex();
                                String mask = exceptsList.getString(selectedIndex);
                                exceptsList = null;
                                int end = (exceptsPage + 1) * 20;
                                if (exceptsPage > 0 && selectedIndex == 0) {
                                    exceptsPage--;
                                    showExcepts();
                                    return;
                                }
                                if (end < this.excepts.size() && exceptsPage > 0 && selectedIndex == 1
                                        || exceptsPage == 0 && selectedIndex == 0 && this.excepts.size() > 20) {
                                    exceptsPage++;
                                    showExcepts();
                                    return;
                                }
                                exceptMenu = new List(mask, List.IMPLICIT);
                                exceptMenu.append(Connection.lang.get("Prev"), null);
                                exceptMenu.append(Connection.lang.get("Edit"), null);
                                exceptMenu.append(Connection.lang.get("Del"), null);
                                exceptMenu.append(Connection.lang.get("Info"), null);
                                exceptMenu.addCommand(backCommand);
                                exceptMenu.setCommandListener(this);
                                owner.show(exceptMenu);
                                return;
                            }
                            if (command == addBanCommand || command == addExceptCommand) {
                                inputMode = command == addBanCommand ? 14 : 30;
                                createInputBox(Connection.lang.get("Add"), null);
                                inputBox.setCommandListener(this);
                                owner.show(inputBox);
                                return;
                            }
                            if (banMenu != null && banMenu.isShown() && command == List.SELECT_COMMAND) {
                                int selectedIndex = banMenu.getSelectedIndex();
                                String title = banMenu.getTitle();
                                switch (selectedIndex) {
                                    case 0:
                                        showBans();
                                        break;
                                    case 1:
                                        {
                                            inputMode = 15;
                                            targetNick = title;
                                            createInputBox(Connection.lang.get("Edit"), title);
                                            inputBox.setCommandListener(this);
                                            owner.show(inputBox);
                                            return;
                                        }
                                    case 2:
                                        Connection.send(new StringBuffer().append("MODE ").append(name).append(" -b ").append(title)
                                                .toString());
                                        show();
                                        break;
                                    case 3:
                                        {
                                            int size = bans.size();
                                            for (int i = 0; i < size; i++) {
                                                String entry = (String) bans.elementAt(i);
                                                if (entry.substring(0, entry.indexOf(' ')).equals(title)) {
                                                    String ban = (String) bans.elementAt(i);
                                                    int space = Util.lastIndexOf(ban, " ");
                                                    String time = ban.substring(space + 1);
                                                    String who = ban.substring(0, space);
                                                    String info = Connection.lang.get("BanInfo",
                                                            new StringBuffer().append(who).append(' ')
                                                            .append(Util.formatDuration(Util.currentTime() - Long.parseLong(time))).toString());
                                                    addMessages(info);
                                                    Alert alert = new Alert(Connection.lang.get("Info"), Util.stripFormatting(info), null,
                                                            AlertType.INFO);
                                                    alert.setTimeout(Alert.FOREVER);
                                                    owner.show(alert);
                                                    return;
                                                }
                                            }
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                banMenu = null;
                                return;
                            }
                            if (exceptMenu != null && exceptMenu.isShown() && command == List.SELECT_COMMAND) {
                                int selectedIndex = exceptMenu.getSelectedIndex();
                                String title = exceptMenu.getTitle();
                                switch (selectedIndex) {
                                    case 0:
                                        showExcepts();
                                        break;
                                    case 1:
                                        {
                                            inputMode = 31;
                                            targetNick = title;
                                            createInputBox(Connection.lang.get("Edit"), title);
                                            inputBox.setCommandListener(this);
                                            owner.show(inputBox);
                                            return;
                                        }
                                    case 2:
                                        Connection.send(new StringBuffer().append("MODE ").append(name).append(" -e ").append(title)
                                                .toString());
                                        show();
                                        break;
                                    case 3:
                                        {
                                            int size = this.excepts.size();
                                            for (int i = 0; i < size; i++) {
                                                String entry = (String) this.excepts.elementAt(i);
                                                if (entry.substring(0, entry.indexOf(' ')).equals(title)) {
                                                    String except = (String) this.excepts.elementAt(i);
                                                    int space = Util.lastIndexOf(except, " ");
                                                    String time = except.substring(space + 1);
                                                    String who = except.substring(0, space);
                                                    String info = Connection.lang.get("ExceptInfo",
                                                            new StringBuffer().append(who).append(' ')
                                                            .append(Util.formatDuration(Util.currentTime() - Long.parseLong(time))).toString());
                                                    addMessages(info);
                                                    Alert alert = new Alert(Connection.lang.get("Info"), Util.stripFormatting(info), null,
                                                            AlertType.INFO);
                                                    alert.setTimeout(Alert.FOREVER);
                                                    owner.show(alert);
                                                    return;
                                                }
                                            }
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                exceptMenu = null;
                                return;
                            }
                            if (advancedList != null && advancedList.isShown() && command == List.SELECT_COMMAND) {
                                switch (advancedList.getSelectedIndex()) {
                                    case 0:
                                        {
                                            String incoming = new StringBuffer()
                                                    .append("\u0412\u0445\u043e\u0434\u044f\u0449\u0438\u0439: ")
                                                    .append(formatBytes(Connection.bytesReceived())).append("\r\n").toString();
                                            String outgoing = new StringBuffer().append(incoming)
                                                    .append("\u0418\u0441\u0445\u043e\u0434\u044f\u0449\u0438\u0439: ")
                                                    .append(formatBytes(Connection.bytesSent())).append("\r\n").toString();
                                            String total = new StringBuffer().append(outgoing)
                                                    .append("\u0412\u0441\u0435\u0433\u043e: ")
                                                    .append(formatBytes(Connection.bytesSent() + Connection.bytesReceived())).toString();
                                            Alert alert = new Alert(Connection.lang.get("Traffic"), total, null, AlertType.INFO);
                                            alert.setTimeout(Alert.FOREVER);
                                            owner.show(alert);
                                            return;
                                        }
                                    case 1:
                                        enterBackground();
                                        return;
                                    case 2:
                                        {
                                            urlList = new List(Connection.lang.get("OpenURL"), List.IMPLICIT);
                                            Vector urls = new Vector();
                                            Util.findUrls(textView.getCurrentText(false, true), urls);
                                            for (int i = 0; i < urls.size(); i++) {
                                                urlList.append((String) urls.elementAt(i), null);
                                            }
                                            urlList.addCommand(backCommand);
                                            urlList.setCommandListener(this);
                                            owner.show(urlList);
                                            break;
                                        }
                                    default:
                                        break;
                                }
                                return;
                            }
                            if (urlList != null && urlList.isShown() && command == List.SELECT_COMMAND) {
                                String url = urlList.getString(urlList.getSelectedIndex());
                                urlList = null;
                                owner.openUrl(url);
                            } else {
                                if (nickMenu != null && nickMenu.isShown() && command == List.SELECT_COMMAND) {
                                    int selectedIndex = nickMenu.getSelectedIndex();
                                    nickMenu = null;
                                    switch (selectedIndex) {
                                        case 0:
                                            showNamesList();
                                            return;
                                        case 1:
                                            {
                                                String nick = targetNick;
                                                inputMode = 1;
                                                createInputBox(Connection.lang.get("WriteMSG", targetNick = name), null);
                                                if (windowType != '\0') {
                                                    inputBox.addCommand(actionCommand);
                                                }
                                                inputBox.setString(Util.replace(Settings.addressFormat, "%nick%", nick));
                                                owner.show(inputBox);
                                                return;
                                            }
                                        case 2:
                                            {
                                                inputMode = 20;
                                                opMenu = new List(Connection.lang.get("OPCMDS"), List.IMPLICIT);
                                                opMenu.append(Connection.lang.get("Prev"), null);
                                                opMenu.append(Connection.lang.get("OP/DEOP"), null);
                                                opMenu.append(Connection.lang.get("QuickKick"), null);
                                                opMenu.append(Connection.lang.get("Kick"), null);
                                                opMenu.append(Connection.lang.get("Kick/Ban"), null);
                                                opMenu.append(Connection.lang.get("Ban"), null);
                                                opMenu.setCommandListener(this);
                                                opMenu.addCommand(backCommand);
                                                owner.show(opMenu);
                                                break;
                                            }
                                        case 3:
                                            nickMenuMode = true;
                                            commandAction(commandsCommand, null);
                                            return;
                                        case 4:
                                            slapsList = new List(Connection.lang.get("SlapsList", targetNick), List.IMPLICIT);
                                            refreshSlaps();
                                            slapsList.addCommand(addSlapCommand);
                                            slapsList.addCommand(editSlapCommand);
                                            slapsList.addCommand(deleteSlapCommand);
                                            slapsList.addCommand(backCommand);
                                            slapsList.setCommandListener(this);
                                            owner.show(slapsList);
                                            return;
                                        case 5:
                                            showIgnoresMenu(false);
                                            return;
                                        default:
                                            break;
                                    }
                                    return;
                                }
                                if (ignoresMenu != null && ignoresMenu.isShown() && command == List.SELECT_COMMAND) {
                                    int selectedIndex = ignoresMenu.getSelectedIndex();
                                    ignoresMenu = null;
                                    // opened from a query window: the list has no "Prev" entry
                                    if (inputMode == 29) {
                                        selectedIndex++;
                                    }
                                    switch (selectedIndex) {
                                        case 0:
                                            showNamesList();
                                            return;
                                        case 1:
                                            {
                                                String mask = new StringBuffer().append(targetNick).append("!*@*").toString();
                                                String entry = new StringBuffer().append("\u00a4").append(mask).toString();
                                                if (!owner.hasIgnore(entry)) {
                                                    Connection.send(new StringBuffer().append("SILENCE +").append(mask).toString());
                                                    owner.statusWindow.addMessages(Connection.lang.get("TempIgnore", mask));
                                                    owner.addIgnore(entry);
                                                }
                                                break;
                                            }
                                        case 2:
                                        case 3:
                                            {
                                                inputMode = selectedIndex == 3 ? 21 : 0;
                                                ignoreMaskList = new List(Connection.lang.get(selectedIndex == 3 ? "IgnoreTemp" : "IgnoreAdd",
                                                        targetNick), List.IMPLICIT);
                                                ignoreMaskList.append("*!*@host", null);
                                                ignoreMaskList.append("nick!*@*", null);
                                                ignoreMaskList.append("*!user@*", null);
                                                ignoreMaskList.append("*!user@*.host", null);
                                                ignoreMaskList.append("*!*@*.host", null);
                                                ignoreMaskList.addCommand(backCommand);
                                                ignoreMaskList.setCommandListener(this);
                                                owner.show(ignoreMaskList);
                                                return;
                                            }
                                        case 4:
                                            show();
                                            Connection.send("SILENCE");
                                            addMessages(Connection.lang.get("GetIgnoresList", ""));
                                            return;
                                        default:
                                            break;
                                    }
                                    show();
                                    return;
                                }
                                if (ignoreMaskList != null && ignoreMaskList.isShown() && command == List.SELECT_COMMAND) {
                                    int maskType = ignoreMaskList.getSelectedIndex() + 1;
                                    ignoreMaskList = null;
                                    if (maskType == 2) {
                                        String mask = new StringBuffer().append(targetNick).append("!*@*").toString();
                                        Connection.send(new StringBuffer().append("SILENCE +").append(mask).toString());
                                        owner.statusWindow.addMessages(Connection.lang.get("TempIgnore", mask));
                                    } else {
                                        ServerInfo.pendingIgnore = new StringBuffer().append((char) (maskType + (inputMode == 21 ? 10 : 0)))
                                                .append(targetNick).toString();
                                        Connection.send(new StringBuffer().append("USERHOST ").append(targetNick).toString());
                                    }
                                    show();
                                    return;
                                }
                                if (opMenu != null && opMenu.isShown() && command == List.SELECT_COMMAND && inputMode == 20) {
                                    int selectedIndex = opMenu.getSelectedIndex();
                                    opMenu = null;
                                    switch (selectedIndex) {
                                        case 0:
                                            showNamesList();
                                            return;
                                        case 1:
                                            {
                                                userModeList = new List(Connection.lang.get("OP/DEOPList", targetNick), List.IMPLICIT);
                                                userModeList.append(Connection.lang.get("Prev"), null);
                                                for (int i = 0; i < ServerInfo.prefixModes.length(); i++) {
                                                    String label;
                                                    if ((label = Connection.lang.get(new StringBuffer().append("+")
                                                            .append(ServerInfo.prefixModes.charAt(i)).toString())) == null) {
                                                        label = new StringBuffer().append("+").append(ServerInfo.prefixModes.charAt(i))
                                                                .toString();
                                                    }
                                                    userModeList.append(label, null);
                                                    String label2;
                                                    if ((label2 = Connection.lang.get(new StringBuffer().append("-")
                                                            .append(ServerInfo.prefixModes.charAt(i)).toString())) == null) {
                                                        label2 = new StringBuffer().append("-").append(ServerInfo.prefixModes.charAt(i))
                                                                .toString();
                                                    }
                                                    userModeList.append(label2, null);
                                                }
                                                userModeList.addCommand(backCommand);
                                                userModeList.setCommandListener(this);
                                                owner.show(userModeList);
                                                return;
                                            }
                                        case 2:
                                            Connection.send(new StringBuffer().append("KICK ").append(name).append(" ").append(targetNick)
                                                    .append(" :").append(Connection.lang.get("QuickKickReason")).toString());
                                            show();
                                            return;
                                        case 3:
                                            inputMode = 17;
                                            createInputBox(Connection.lang.get("WriteKick", targetNick), null);
                                            owner.show(inputBox);
                                            return;
                                        case 4:
                                        case 5:
                                            {
                                                inputMode = selectedIndex == 4 ? 18 : 0;
                                                banMaskList = new List(Connection.lang.get(selectedIndex == 4 ? "Kick/BanList" : "BanList",
                                                        targetNick), List.IMPLICIT);
                                                banMaskList.append(Connection.lang.get("Prev"), null);
                                                banMaskList.append("*!*@host", null);
                                                banMaskList.append("nick!*@*", null);
                                                banMaskList.append("*!user@*", null);
                                                banMaskList.append("*!user@*.host", null);
                                                banMaskList.append("*!*@*.host", null);
                                                banMaskList.addCommand(backCommand);
                                                banMaskList.setCommandListener(this);
                                                owner.show(banMaskList);
                                                break;
                                            }
                                        default:
                                            break;
                                    }
                                    return;
                                }
                                if (userModeList != null && userModeList.isShown() && command == List.SELECT_COMMAND) {
                                    int selectedIndex = userModeList.getSelectedIndex();
                                    userModeList = null;
                                    String sign = "-";
                                    if (selectedIndex == 0) {
                                        showNamesList();
                                        return;
                                    }
                                    selectedIndex--;
                                    if ((selectedIndex & 1) == 0) {
                                        sign = "+";
                                    }
                                    String mode = new StringBuffer().append(sign).append(ServerInfo.prefixModes.charAt(selectedIndex >> 1))
                                            .toString();
                                    Connection.send(new StringBuffer().append("MODE ").append(name).append(" ").append(mode)
                                            .append(" ").append(targetNick).toString());
                                } else {
                                    if (banMaskList == null || !banMaskList.isShown() || command != List.SELECT_COMMAND) {
                                        return;
                                    }
                                    int selectedIndex = banMaskList.getSelectedIndex();
                                    banMaskList = null;
                                    if (selectedIndex == 0) {
                                        showNamesList();
                                        return;
                                    }
                                    if (inputMode == 18) {
                                        inputMode = 21 + selectedIndex;
                                        createInputBox(Connection.lang.get("Kick/BanList", targetNick), null);
                                        owner.show(inputBox);
                                        return;
                                    }
                                    if (selectedIndex == 2) {
                                        Connection.send(new StringBuffer().append("MODE ").append(name).append(" +b ").append(targetNick)
                                                .toString());
                                    } else {
                                        ServerInfo.pendingBan = new StringBuffer().append((char) selectedIndex).append(targetNick)
                                                .append(name).append(": ").toString();
                                        Connection.send(new StringBuffer().append("USERHOST ").append(targetNick).toString());
                                    }
                                }
                            }
                        }
                    }
                }
                show();
            }
        }
    }

    public final void addIgnore(String mask) {
        if (ignoreEntries == null) {
            ignoreEntries = new Vector();
            owner.setPaused(true);
        }
        ignoreEntries.addElement(new StringBuffer().append(owner.hasIgnore(mask) ? "" : "\u00a4").append(mask).toString());
    }

    public final void showIgnoresList() {
        if (ignoreEntries == null) {
            ignoreEntries = new Vector();
        }
        owner.setPaused(true);
        targetNick = owner.currentWindow().name;
        form = new Form(Connection.lang.get("IgnoresList", null));
        ignoreChoice = new ChoiceGroup(null, ChoiceGroup.MULTIPLE);
        owner.ignores.removeAllElements();
        for (int i = 0; i < ignoreEntries.size(); i++) {
            ignoreChoice.append((String) ignoreEntries.elementAt(i), null);
            owner.ignores.addElement(ignoreEntries.elementAt(i));
        }
        owner.saveIgnores();
        form.append(ignoreChoice);
        form.addCommand(deleteIgnoresCommand);
        form.addCommand(backCommand);
        form.setCommandListener(this);
        owner.show(form);
    }

    private void saveMenu() {
        commandsList = null;
        if (windowType == '\0') {
            owner.saveStatusCommands();
            return;
        }
        if (windowType == '\u0001' && nickMenuMode) {
            owner.saveNickCommands();
            return;
        }
        if (windowType == '\u0001') {
            owner.saveChannelCommands();
            return;
        }
        owner.saveQueryCommands();
    }

    private void resetMenu() {
        menuDepth = 0;
        menuOffset = 0;
        menuActions = null;
        menuItems = null;
        commandsList = null;
        nickMenuMode = false;
    }

    private void runScript(String script) {
        String nick;
        if (windowType == '\u0002') {
            nick = this.name;
        } else if (windowType == '\u0001' && nickMenuMode) {
            nick = targetNick;
        } else {
            nick = "";
        }
        if (!nick.equals("")) {
            script = Util.replace(script, "%nick%", nick);
        }
        String channel;
        if (windowType == '\u0001') {
            channel = this.name;
        } else {
            channel = "";
        }
        if (!channel.equals("")) {
            script = Util.replace(script, "%chan%", channel);
        }
        pendingScript = Util.replace(Util.replace(script, "%me%", owner.nick), " | ", "\n");
        collectedScript = "";
        continueScript();
    }

    // asks for each %text(title,default)% of the script, then runs it
    private void continueScript() {
        String prompt = "";
        String defaultText = "";
        int start;
        if ((start = pendingScript.indexOf("%text(")) >= 0) {
            collectedScript = new StringBuffer().append(collectedScript).append(pendingScript.substring(0, start)).toString();
            pendingScript = pendingScript.substring(start + 6);
            int end;
            if ((end = pendingScript.indexOf(")%")) > 0) {
                prompt = pendingScript.substring(0, end);
            }
            int comma;
            String title;
            if ((comma = prompt.indexOf(',')) >= 0) {
                title = prompt.substring(0, comma);
                defaultText = prompt.substring(comma + 1);
            } else {
                title = prompt;
            }
            pendingScript = pendingScript.substring(end + 2);
            inputMode = 32;
            createInputBox(title, defaultText);
            owner.show(inputBox);
            return;
        }
        resetMenu();
        owner.setPaused(false);
        collectedScript = new StringBuffer().append(collectedScript).append(pendingScript).toString();
        if (!collectedScript.equals("")) {
            String[] lines = Util.split(Util.decodeFormatting(collectedScript), "\n");
            for (int i = 0; i < lines.length; i++) {
                processInput(new StringBuffer().append(lines[i].charAt(0) != '/' ? "/" : "").append(lines[i]).toString());
            }
        }
    }

    private void showIgnoresMenu(boolean forThisWindow) {
        owner.setPaused(true);
        if (forThisWindow) {
            targetNick = name;
            inputMode = 29;
        } else {
            inputMode = 0;
        }
        ignoresMenu = new List(Connection.lang.get("IgnoresCMD", targetNick), List.IMPLICIT);
        if (!forThisWindow) {
            ignoresMenu.append(Connection.lang.get("Prev"), null);
        }
        ignoresMenu.append(Connection.lang.get("QuickIgnore"), null);
        ignoresMenu.append(Connection.lang.get("IgnoreAdd"), null);
        ignoresMenu.append(Connection.lang.get("IgnoreTemp"), null);
        ignoresMenu.append(Connection.lang.get("IgnoresList"), null);
        ignoresMenu.addCommand(backCommand);
        ignoresMenu.setCommandListener(this);
        owner.show(ignoresMenu);
    }

    private void refreshFavourites() {
        Vector favourites = owner.favourites;
        favouritesList.deleteAll();
        for (int i = 0; i < favourites.size(); i++) {
            favouritesList.append((String) favourites.elementAt(i), null);
        }
    }

    private void refreshSlaps() {
        slapsList.deleteAll();
        if (windowType == '\u0001') {
            slapsList.append(Connection.lang.get("Prev"), null);
        }
        Vector slaps = owner.slaps;
        for (int i = 0; i < slaps.size(); i++) {
            slapsList.append((String) slaps.elementAt(i), null);
        }
    }

    private void enterBackground() {
        show();
        Connection.backgroundWindow = this;
        Connection.backgroundMode = true;
        owner.show(null);
    }

    private static String formatBytes(int bytes) {
        int megabytes = bytes / 1048576;
        int rest = bytes - megabytes * 1048576;
        int kilobytes = rest / 1024;
        return new StringBuffer().append(megabytes > 0 ? new StringBuffer().append(megabytes).append("\u043c\u0431 ").toString() : "")
                .append(kilobytes > 0 ? new StringBuffer().append(kilobytes).append("\u043a\u0431 ").toString() : "")
                .append(rest - kilobytes * 1024).append("\u0431").toString();
    }

    // splits a line at IRC formatting codes; each part is prefixed with its style char
    private static String[] splitFormatted(int defaultStyle, String text) {
        int style = defaultStyle;
        Vector parts = new Vector();
        Vector styles = new Vector();
        boolean pendingUrlStart = false;
        boolean pendingUrlEnd = false;
        for (int pos = 0; pos < text.length(); pos++) {
            char code;
            if ((code = text.charAt(pos)) == '\u0002' || code == '\u0003' || code == '\u0016' || code == '\u001f'
                    || code == '\u000f' || code == '\u0019' || code == '\u001a') {
                if (!text.substring(0, pos).equals("")) {
                    parts.addElement(new StringBuffer().append(pendingUrlStart ? "\u0019" : "").append(pendingUrlEnd ? "\u001a" : "")
                            .append(text.substring(0, pos)).toString());
                    styles.addElement(new Character((char) style));
                    pendingUrlStart = false;
                    pendingUrlEnd = false;
                }
                text = text.substring(pos + 1);
                pos = -1;
                switch (code) {
                    case '\u0002':
                        style ^= 0x100;
                        break;
                    case '\u0003':
                        {
                            String[] colors = new String[2];
                            int consumed = 0;
                            char first = text.length() > 0 ? text.charAt(0) : 'D';
                            colors[1] = "";
                            colors[0] = "";
                            if (Character.isDigit(first)) {
                                colors[0] = new StringBuffer().append(colors[0]).append(first).toString();
                                consumed++;
                                char next;
                                if (Character.isDigit(next = text.length() > 1 ? text.charAt(1) : 'D')) {
                                    colors[0] = new StringBuffer().append(colors[0]).append(next).toString();
                                    consumed++;
                                    next = text.length() > 2 ? text.charAt(2) : 'D';
                                }
                                char background;
                                if (next == ',' && Character.isDigit(background = text.length() > ++consumed ? text.charAt(consumed) : 'D')) {
                                    colors[1] = new StringBuffer().append(colors[1]).append(background).toString();
                                    char background2;
                                    if (Character.isDigit(background2 = text.length() > ++consumed ? text.charAt(consumed) : 'D')) {
                                        colors[1] = new StringBuffer().append(colors[1]).append(background2).toString();
                                        consumed++;
                                    }
                                }
                            }
                            text = text.length() > consumed ? text.substring(consumed) : "";
                            if (colors[0] == "") {
                                style = style & ~0xff | defaultStyle & 0xff;
                                break;
                            }
                            if (colors[0] != "") {
                                style = style & ~0xf | Integer.parseInt(colors[0]) & 0xf;
                            }
                            if (colors[1] != "") {
                                style = style & ~0xf0 | (Integer.parseInt(colors[1]) & 0xf) << 4;
                            }
                            break;
                        }
                    case '\u000f':
                        style = defaultStyle;
                        break;
                    case '\u0016':
                        style ^= 0x200;
                        break;
                    case '\u0019':
                        pendingUrlStart = true;
                        break;
                    case '\u001a':
                        pendingUrlEnd = true;
                        break;
                    case '\u001f':
                        style ^= 0x400;
                        break;
                    default:
                        break;
                }
            }
        }
        if (!text.equals("")) {
            int lastStyle = style ^ 0x800;
            parts.addElement(new StringBuffer().append(pendingUrlStart ? "\u0019" : "").append(pendingUrlEnd ? "\u001a" : "")
                    .append(text).toString());
            styles.addElement(new Character((char) lastStyle));
        }
        String[] result = new String[parts.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = new StringBuffer().append(((Character) styles.elementAt(i)).charValue())
                    .append((String) parts.elementAt(i)).toString();
        }
        return result;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("bl");
        inputMode = 0;
        targetNick = "";
        pointerUsed = false;
        scrollDirection = 0;
    }

    public void __keyPressed(int keyCode) {
        // '*' followed by '5' toggles the keypad lock
        if (keyCode == KEY_NUM5 && System.currentTimeMillis() - starPressedTime < 2000L) {
            owner.keypadLocked = !owner.keypadLocked;
            String message;
            if (owner.keypadLocked) {
                message = Connection.lang.get("KeypadLocked");
                removeCommands();
            } else {
                message = Connection.lang.get("LockRemoved");
                addCommands();
                setOffline(!Connection.isConnected());
            }
            owner.setPaused(owner.keypadLocked);
            Alert alert = new Alert(Connection.lang.get("KeyLock"), message, null, AlertType.INFO);
            alert.setTimeout(1000);
            owner.show(alert);
            starPressedTime = 0L;
            repaint();
            return;
        }
        if (System.currentTimeMillis() - starPressedTime < 2000L && !owner.keypadLocked) {
            switch (keyCode) {
                case KEY_NUM0:
                    commandAction(favouritesCommand, null);
                    return;
                case KEY_NUM1:
                case KEY_NUM2:
                    {
                        WindowManager.clipboard = new StringBuffer().append(keyCode == KEY_NUM2 ? WindowManager.clipboard : "")
                                .append(textView.getCurrentText(false, false)).toString();
                        Alert alert = new Alert(Connection.lang.get("Copy"), Connection.lang.get("Copyed"), null, AlertType.INFO);
                        alert.setTimeout(1000);
                        owner.show(alert);
                        return;
                    }
                case KEY_NUM3:
                    enterBackground();
                    return;
                case KEY_NUM7:
                    if (windowType == '\u0001') {
                        commandAction(namesCommand, null);
                    }
                    return;
                default:
                    break;
            }
        }
        if (keyCode == KEY_STAR) {
            starPressedTime = System.currentTimeMillis();
            return;
        }
        starPressedTime = 0L;
        if (owner.keypadLocked) {
            return;
        }
        if (keyCode >= 'a' && keyCode <= 'z' || keyCode >= 'A' && keyCode <= 'Z') {
            commandAction(this.messageCommand, null);
            inputBox.insert(new StringBuffer().append("").append((char) keyCode).toString(), 0);
            owner.show(inputBox);
            return;
        }
        if (keyCode != 137) {
            if (keyCode == KEY_NUM2 || getGameAction(keyCode) == UP) {
                scrollDirection = 1;
                if (textView.lineUp()) {
                    repaint();
                    return;
                }
                return;
            }
            if (keyCode == KEY_NUM8 || getGameAction(keyCode) == DOWN) {
                scrollDirection = -1;
                if (textView.lineDown()) {
                    repaint();
                    return;
                }
                return;
            }
            if (keyCode == KEY_NUM4 || getGameAction(keyCode) == LEFT) {
                owner.previousWindow();
                return;
            }
            if (keyCode == KEY_NUM6 || getGameAction(keyCode) == RIGHT) {
                owner.nextWindow();
                return;
            }
            if (keyCode == KEY_NUM1) {
                if (textView.scrollToStart()) {
                    repaint();
                    return;
                }
                return;
            }
            if (keyCode == KEY_NUM7) {
                if (textView.scrollToEnd()) {
                    repaint();
                    return;
                }
                return;
            }
            if (keyCode == KEY_NUM3) {
                if (textView.pageUp()) {
                    repaint();
                    return;
                }
                return;
            }
            if (keyCode == KEY_NUM9) {
                if (textView.pageDown()) {
                    repaint();
                    return;
                }
                return;
            }
            if (keyCode == KEY_POUND) {
                repaint();
                return;
            }
            if (keyCode != -6 && keyCode != -1 && keyCode != KEY_NUM5 && getGameAction(keyCode) != FIRE) {
                return;
            }
        }
        commandAction(this.messageCommand, null);
    }

    public void keyRepeated(int keyCode) {
        MultiME.globalKeyRepeated(this, keyCode);
    }

    public void __keyRepeated(int keyCode) {
    }

    public void __keyReleased(int keyCode) {
        if (owner.keypadLocked) {
            return;
        }
        if (keyCode == KEY_NUM2 || getGameAction(keyCode) == UP || keyCode == KEY_NUM8 || getGameAction(keyCode) == DOWN) {
            scrollDirection = 0;
        }
    }

    public static void staticSuperCleaningRoutine() {
        inputMode = 0;
        targetNick = null;
        ignoreEntries = null;
        pointerUsed = false;
        scrollDirection = 0;
    }

    private final class ColorPicker extends Canvas implements PublicKeys {
        private int width;
        private int height;
        private int selected;
        private int previous;
        private boolean foreground;
        private int markerColor;
        private int border;
        private int lineHeight;
        private int boxWidth;
        private int boxHeight;
        private int boxX;
        private int boxY;
        private int closeX;
        private int closeY;
        private int closeSize;

        static {
            MultiME.classLoaded("bk");
        }

        public ColorPicker(int screenWidth, int screenHeight) {
            selected = 0;
            previous = 0;
            foreground = true;
            border = 1;
            boxX = (this.width - boxWidth) / 2;
            boxY = (this.height - boxHeight) / 2;
            this.width = screenWidth;
            this.height = screenHeight;
            markerColor = Settings.backgroundColor == Connection.defaultBackground ? 0 : 1;
            Font font;
            if ((font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Settings.fontSize)).stringWidth("00") > font.getHeight()) {
                lineHeight = font.stringWidth("00");
            } else {
                lineHeight = font.getHeight();
            }
            this.height -= lineHeight;
            if (screenWidth > screenHeight) {
                boxWidth = boxHeight = this.height;
            } else {
                boxHeight = screenWidth;
                boxWidth = screenWidth;
            }
            boxX = (screenWidth - boxWidth) / 2;
            boxY = (this.height - boxHeight) / 2;
            closeX = boxX + boxWidth - border - (lineHeight + border);
            closeY = boxY + border + 2 * border + border;
            closeSize = lineHeight - 2;
            if (Settings.fullScreen && Util.isMidp2()) {
                setFullScreenMode(true);
            }
        }

        private static void drawFrame(Graphics graphics, int left, int top, int right, int bottom) {
            graphics.setColor(212, 208, 200);
            graphics.drawLine(left, top, right, top);
            graphics.setColor(128, 128, 128);
            graphics.drawLine(right, top, right, bottom);
            graphics.setColor(212, 208, 200);
            graphics.drawLine(left, top, left, bottom);
            graphics.setColor(128, 128, 128);
            graphics.drawLine(left, bottom, right, bottom);
        }

        public final void paint(Graphics graphics) {
            graphics.setFont(owner.font);
            drawFrame(graphics, boxX, boxY, boxX + this.boxWidth, boxY + boxHeight);
            graphics.setColor(11, 37, 107);
            graphics.fillRect(boxX + border, boxY + border, this.boxWidth - 2 * border, lineHeight + 4 * border);
            graphics.setColor(255, 255, 255);
            graphics.drawString(foreground ? "Text" : "Fon", boxX + border + 2 * border, boxY + border + 2 * border, Graphics.TOP | Graphics.LEFT);
            graphics.setColor(212, 208, 200);
            graphics.fillRect(closeX, closeY, closeSize, closeSize);
            graphics.setColor(selected == 16 ? 255 : 0, 0, 0);
            graphics.drawLine(closeX + 2, closeY + 2, closeX + closeSize - 2, closeY + closeSize - 2);
            graphics.drawLine(closeX + closeSize - 2, closeY + 2, closeX + 2, closeY + closeSize - 2);
            int cell = (this.boxWidth - 2 * border) / 4;
            for (int column = 0; column < 4; column++) {
                for (int row = 0; row < 4; row++) {
                    int x = boxX + 2 * border + cell * column;
                    int y = closeY + closeSize + 3 * border + cell * row;
                    graphics.setColor(Util.paletteColor(column + row * 4));
                    graphics.fillRect(x, y, cell, cell);
                    if (column + row * 4 == selected) {
                        graphics.setColor(Util.paletteColor(selected == markerColor ? selected == 1 ? 0 : 1 : markerColor));
                        graphics.fillRoundRect(x + cell / 4, y + cell / 4, cell / 2, cell / 2, cell / 2, cell / 2);
                    }
                }
            }
        }

        private void select() {
            if (selected == 16) {
                previous = 0;
                selected = 0;
                foreground = true;
                owner.show(inputBox);
                return;
            }
            insertText(new StringBuffer().append(foreground ? "%c%" : ",").append(selected < 10 ? "0" : "")
                    .append(selected).toString());
            if (foreground = !foreground) {
                owner.show(inputBox);
                return;
            }
            markerColor = selected;
            previous = 16;
            selected = 16;
            repaint();
        }

        public void keyPressed(int keyCode) {
            MultiME.globalKeyPressed(this, keyCode);
        }

        protected final void pointerPressed(int x, int y) {
            int hit = -1;
            int cell = (this.boxWidth - 2 * border) / 4;
            if (x >= closeX && x <= closeX + closeSize && y >= closeY && y <= closeY + closeSize) {
                hit = 16;
            } else {
                for (int column = 0; column < 4; column++) {
                    for (int row = 0; row < 4; row++) {
                        int cellX = boxX + 2 * border + cell * column;
                        int cellY = closeY + closeSize + 3 * border + cell * row;
                        if (x >= cellX && x <= cellX + cell && y >= cellY && y <= cellY + cell) {
                            hit = column + row * 4;
                            row = 4;
                            column = 4;
                        }
                    }
                }
            }
            if (hit >= 0) {
                previous = selected;
                selected = hit;
                if (previous == selected) {
                    select();
                    return;
                }
                repaint();
            }
        }

        public static void staticClinitSuperClone() {
            MultiME.classLoaded("bk");
        }

        public void __keyPressed(int keyCode) {
            previous = selected;
            if (keyCode != KEY_NUM2 && getGameAction(keyCode) != UP) {
                if (keyCode != KEY_NUM8 && getGameAction(keyCode) != DOWN) {
                    if (keyCode != KEY_NUM4 && getGameAction(keyCode) != LEFT) {
                        if (keyCode != KEY_NUM6 && getGameAction(keyCode) != RIGHT) {
                            if (keyCode == KEY_NUM5 || getGameAction(keyCode) == FIRE) {
                                select();
                            }
                        } else {
                            selected++;
                        }
                    } else {
                        selected--;
                    }
                } else {
                    selected += 4;
                }
            } else {
                selected -= 4;
            }
            if (selected < 0) {
                selected = 16;
            }
            if (selected > 16) {
                selected = 0;
            }
            repaint();
        }

        public void keyRepeated(int keyCode) {
            MultiME.globalKeyRepeated(this, keyCode);
        }

        public void __keyRepeated(int keyCode) {
        }

        public void keyReleased(int keyCode) {
            MultiME.globalKeyReleased(this, keyCode);
        }

        public void __keyReleased(int keyCode) {
        }

        public static void staticSuperCleaningRoutine() {
        }
    }
}
