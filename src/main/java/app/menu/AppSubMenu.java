/*
 * Submenu type that is also an AppMenu, adding no members of its own.
 */
package app.menu;

import android.view.SubMenu;

public interface AppSubMenu extends SubMenu, AppMenu {}
