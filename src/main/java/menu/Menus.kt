package menu

/** A menu of a cascade. Closing it, or opening one of its submenus, goes through [listener]. */
open class Menu(var listener: DismissListener? = null) {
    /** The top menu this one hangs from, or itself. */
    open fun root(): Menu = this

    fun close(closeAll: Boolean) {
        listener?.onDismissed(this, closeAll)
    }

    /** Opens [item]'s submenu if it has one and the listener takes it. */
    fun open(item: MenuItem): Boolean {
        val subMenu = item.subMenu ?: return false
        return listener?.shouldHandle(subMenu) ?: false
    }
}

/** A submenu, hanging from [parent]. */
class SubMenu(val parent: Menu, listener: DismissListener? = null) : Menu(listener) {
    override fun root(): Menu = parent.root()
}

/** A menu item; [subMenu] is the menu it opens, if any. */
class MenuItem(val subMenu: SubMenu? = null)

/** One menu that is showing in the cascade. */
class MenuEntry(val menu: Menu)

/** The cascading popup: the menus it shows, root first, and the handler its hover tasks run on. */
class CascadingPopup(val handler: android.os.Handler) {
    val showing = ArrayList<MenuEntry>()
}

/** Run when the pointer has rested on [item] of [menu]: closes the menu shown after it, then opens the item's submenu. */
class HoverTask(val hub: app.core.AdapterHub, private val next: MenuEntry?, private val item: MenuItem, private val menu: Menu) : Runnable {
    override fun run() {
        next?.menu?.close(false)
        menu.open(item)
    }
}

/** A presenter's callback: a menu closed, or a submenu is about to open. */
interface DismissListener {
    fun onDismissed(menu: Menu, closeAll: Boolean)
    fun shouldHandle(subMenu: SubMenu?): Boolean
}
