/*
 * Single cleanup hook extended by every ad rule interface here.
 */
package zaltero

interface Clearable {
    fun clear()
}
