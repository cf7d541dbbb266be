/*
 * Support Fragment that adds nothing to the base class.
 */
package com.zalroRex.g827;

import android.support.v4.app.Fragment;

public class TwoFragment extends Fragment {
}
