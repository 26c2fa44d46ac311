package menu

/** A menu of a cascade. Closing it, or opening one of its submenus, goes through [listener]. */
open class Item(var listener: DismissListener? = null) {
    /** The top menu this one hangs from, or itself. */
    open fun root(): Item = this

    fun close(closeAll: Boolean) {
        listener?.onDismissed(this, closeAll)
    }

    /** Opens [item]'s submenu if it has one and the listener takes it. */
    fun open(item: Token): Boolean {
        val subMenu = item.subMenu ?: return false
        return listener?.shouldHandle(subMenu) ?: false
    }
}

/** A submenu, hanging from [parent]. */
class Tracked(val parent: Item, listener: DismissListener? = null) : Item(listener) {
    override fun root(): Item = parent.root()
}

/** A menu item; [subMenu] is the menu it opens, if any. */
class Token(val subMenu: Tracked? = null)

/** One menu that is showing in the cascade. */
class MenuEntry(val menu: Item)

/** The cascading popup: the menus it shows, root first, and the handler its hover tasks run on. */
class Tracker(val handler: android.os.Handler) {
    val showing = ArrayList<MenuEntry>()
}

/** Run when the pointer has rested on [item] of [menu]: closes the menu shown after it, then opens the item's submenu. */
class HoverTask(val hub: app.core.AdapterHub, private val next: MenuEntry?, private val item: Token, private val menu: Item) : Runnable {
    override fun run() {
        next?.menu?.close(false)
        menu.open(item)
    }
}

/** A presenter's callback: a menu closed, or a submenu is about to open. */
interface DismissListener {
    fun onDismissed(menu: Item, closeAll: Boolean)
    fun shouldHandle(subMenu: Tracked?): Boolean
}
