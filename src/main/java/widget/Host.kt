package widget

import menu.DismissListener
import menu.Menu
import menu.MenuItem

/** The menu presenter; [callback] hears of its menus. */
class Host {
    var callback: DismissListener? = null
}

/** The pointer entered or left an item of a menu. */
interface HoverListener {
    fun cancelCallbacks(menu: Menu, item: MenuItem)
    fun scheduleDelayed(menu: Menu, item: MenuItem)
}

/** Marks a hover listener that schedules its tasks. */
interface Scheduler
