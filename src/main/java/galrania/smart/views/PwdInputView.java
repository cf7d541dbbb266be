/*
 * An EditText that compares its whole text with an expected password each time the length matches,
 * and reports either a match or a mismatch to its listener. After a mismatch the field is cleared
 * for another try.
 */
package galrania.smart.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** Password entry that checks itself against the expected password once enough characters are typed. */
public class PwdInputView extends EditText {

	public interface onPasswordListener {
		void onDifference();

		void onEqual(String psd);
	}

	private String comparePwd;
	private onPasswordListener listener;

	public PwdInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setComparePassword(String pwd, onPasswordListener listener) {
		comparePwd = pwd;
		this.listener = listener;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		// Nothing happens until a listener is set, so setComparePassword must set the password and
		// listener together. For "1234", only the fourth character triggers a comparison.
		if (listener == null || text.length() != comparePwd.length()) {
			return;
		}
		if (comparePwd.contentEquals(text)) {
			listener.onEqual(text.toString());
		} else {
			listener.onDifference();
			setText("");
		}
	}
}
