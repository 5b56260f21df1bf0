package app.browser;

/** Placeholder type named by the fields of {@link Static}. */
public final class Splash {}
