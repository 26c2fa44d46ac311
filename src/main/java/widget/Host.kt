package widget

import menu.DismissListener
import menu.Item
import menu.Token

/** The menu presenter; [callback] hears of its menus. */
class Host {
    var callback: DismissListener? = null
}

/** The pointer entered or left an item of a menu. */
interface HoverListener {
    fun cancelCallbacks(menu: Item, item: Token)
    fun scheduleDelayed(menu: Item, item: Token)
}

/** Marks a hover listener that schedules its tasks. */
interface Scheduler
