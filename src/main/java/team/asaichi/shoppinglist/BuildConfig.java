package team.asaichi.shoppinglist;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
