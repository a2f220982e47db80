package com.lornelia.gamestream.core.bean;

/**
 * The request sent to the host's account assistant (serialised to JSON, then encrypted): the
 * request type (0 account list, 1 login, 2 assistant, 4 fast login, 5 submit account ...), the
 * start mode, the desktop background and the account part.
 */
public class TypeAccountData<T> implements INoProguard {
    private final int type;
    private final int startMode;
    private final String desktopBg;
    private final T account;

    public TypeAccountData(int type, int startMode, String desktopBg, T account) {
        this.type = type;
        this.startMode = startMode;
        this.desktopBg = desktopBg;
        this.account = account;
    }
}
