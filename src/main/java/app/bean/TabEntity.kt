package app.bean

/**
 * Each interface method returns one field, a() the selected icon and c() the unselected icon.
 */
data class TabEntity(
        val title: String,
        val selectedIcon: Int,
        val unSelectedIcon: Int
    ) : h.f.a.d.a {
        override fun a(): Int {
            return selectedIcon
        }

        override fun b(): String {
            return title
        }

        override fun c(): Int {
            return unSelectedIcon
        }
    }
