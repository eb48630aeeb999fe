/*
 * Immutable value describing one permission's result: its name, whether it was granted, and
 * whether a rationale should be shown.
 */
package app.permission;

/**
 * 封装权限信息
 */
public class Permission {
    /**
     * 权限名称,如： "android.permission.READ_CONTACTS"
     */
    public final String name;
    /**
     * 手动授权为{@code true}; 拒绝为{@code false}
     */
    public final boolean granted;
    /**
     * 需要向用户说明申请理由时为{@code true}; 否则为{@code false}
     */
    public final boolean shouldShowRationale;

    public Permission(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }

    /**
     * Two results are equal only when the class is exactly Permission and all three fields match;
     * name must be non-null or this throws.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Permission.class != o.getClass()) return false;
        Permission that = (Permission) o;
        if (granted != that.granted) return false;
        if (shouldShowRationale != that.shouldShowRationale) return false;
        return name.equals(that.name);
    }

    /**
     * Folds the name's hash with each flag as 1 or 0 using multiplier 31, e.g. granted true and
     * rationale false gives (h*31+1)*31+0, so it stays consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + '\'' + ", granted=" + granted + ", shouldShowRequestPermissionRationale="
                + shouldShowRationale + '}';
    }
}
