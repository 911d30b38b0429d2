package com.garvira.user.kaamwalibais.Fragment;

/**
 * Implemented by the activity that holds the navigation drawer, so a screen can lock or unlock it.
 */
public interface DrawerLocker {
    void setDrawerEnabled(boolean enabled);
}
