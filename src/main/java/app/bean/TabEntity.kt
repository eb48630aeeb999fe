package app.bean

/**
 * Each interface method returns one field: the title, the selected icon and the unselected icon.
 */
data class TabEntity(
        val title: String,
        val selectedIcon: Int,
        val unSelectedIcon: Int
    ) : com.flyco.tablayout.listener.CustomTabEntity {
        override fun getTabSelectedIcon(): Int {
            return selectedIcon
        }

        override fun getTabTitle(): String {
            return title
        }

        override fun getTabUnselectedIcon(): Int {
            return unSelectedIcon
        }
    }
