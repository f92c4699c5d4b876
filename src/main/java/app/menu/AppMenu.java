/*
 * Marker interface giving the app its own Menu type, adding no members.
 */
package app.menu;

import android.view.Menu;

public interface AppMenu extends Menu {}
