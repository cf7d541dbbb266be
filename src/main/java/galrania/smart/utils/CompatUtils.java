/*
 * Converts dp to pixels, rounded: 3 dp at density 1.5 gives 5.
 */
package galrania.smart.utils;

import android.content.Context;

public class CompatUtils {

	public static int dp2px(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
