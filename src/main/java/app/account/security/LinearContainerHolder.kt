/*
 * Holds one LinearLayout, exposed as a read-only property, and nothing else.
 */
package app.account.security

import android.widget.LinearLayout

class LinearContainerHolder(val linearLayoutContainer: LinearLayout)
