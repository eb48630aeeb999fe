package app.login.mode

/**
 * 展示状态
 *
 */
enum class OperationType(val code: Int) {
    /**
     * Code is the numeric value paired with each mode; LOGIN is 1 and MODIFY_PWS is 2.
     */
    LOGIN(1), //登录
    MODIFY_PWS(2)//修改密码
}
