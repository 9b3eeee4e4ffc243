/*
 * Full-screen layout for the permission confirmation: a header, a permission contents area, a
 * footer, an optional app image and a confirm button. The child views are looked up in initView,
 * and every setter that touches them skips the work if the lookup returned null. The permission
 * text is built by applying the stored contents template to one "name : description" line per
 * permission. Confirm clicks go to onSwallowClick in an NXClickListener, which forwards them to
 * the registered NXPPermissionConfirmListener.
 */
package kr.co.callalin.toy.android.ui.permission.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.callalin.core.log.NXLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPPermissionConfirmFullScreenView extends NXPLinearLayout {
	private TextView permissionHeaderTextView;
	private TextView permissionContentsTextView;
	private Button confirmButton;
	private NXPPermissionConfirmListener confirmButtonClickListener;
	private TextView permissionFooterTextView;
	private ImageView permissionAppImage;
	private String contentsText;

	/**
	 * With no listener registered, a click only logs a debug message and does nothing else.
	 */
	private NXClickListener onSwallowClickListener = new NXClickListener() {
		@Override
		protected void onSwallowClick(View v) {
			if (confirmButtonClickListener == null) {
				NXLog.debug("NXPermissionConfirmListener is null");
				return;
			}

			confirmButtonClickListener.onConfirm(v);
		}
	};

	public NXPPermissionConfirmFullScreenView(Context context) {
		super(context);
	}

	public NXPPermissionConfirmFullScreenView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public NXPPermissionConfirmFullScreenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setOnConfirmButtonClickListener(NXPPermissionConfirmListener listener) {
		confirmButtonClickListener = listener;
	}

	/**
	 * Leaves the contents text unchanged when either list is null or empty, or when their sizes
	 * differ. The entries are paired by index, so both lists must be in the same order.
	 */
	public void setPermissionList(List<String> permissionList, List<String> permissionDescriptionList) {
		if (permissionList == null || permissionList.isEmpty()) {
			NXLog.debug("NXPPermissionView : setPermissionList : permissionList is null or empty");
			return;
		}

		if (permissionDescriptionList == null || permissionDescriptionList.isEmpty()) {
			NXLog.debug("NXPPermissionView : setPermissionList : permissionDescriptionList is null or empty");
			return;
		}

		if (permissionList.size() != permissionDescriptionList.size()) {
			NXLog.debug("NXPPermissionView : setPermissionList : size of permissionList and permissionDescriptionList are different");
			return;
		}

		StringBuilder contentsBuilder = new StringBuilder();
		// Joins the lines with "\n" and leaves no trailing newline; two permissions give
		// "line1\nline2".
		for (int i = 0; i < permissionList.size(); i++) {

			contentsBuilder.append(createPermissionMessage(permissionList.get(i), permissionDescriptionList.get(i)));
			if (i < permissionList.size() - 1) {
				contentsBuilder.append("\n");
			}
		}

		setPermissionContentsText(contentsBuilder.toString());
	}

	public void setAppImageResource(Drawable drawableImage) {
		// Shows the image view and sets the drawable only if the layout has the image view.
		if (permissionAppImage != null) {
			permissionAppImage.setVisibility(VISIBLE);
			permissionAppImage.setImageDrawable(drawableImage);
		}
	}

	@Override
	protected void initView() {
		permissionAppImage = findViewById(R.id.permission_app_image);
		permissionHeaderTextView = findViewById(R.id.permission_header);
		permissionContentsTextView = findViewById(R.id.permission_contents);
		permissionFooterTextView = findViewById(R.id.permission_footer);
		confirmButton = findViewById(R.id.permission_confirm);
		// This is the only place the button gets its click handler, so initView must run for
		// confirm clicks to be reported.
		confirmButton.setOnClickListener(onSwallowClickListener);
	}

	public void setTitle(String title) {
		if (permissionHeaderTextView != null) {
			permissionHeaderTextView.setText(title);
		}
	}

	public void setFooterText(String contents) {
		if (permissionFooterTextView != null) {
			permissionFooterTextView.setText(contents);
		}
	}

	/**
	 * Only stores the template; nothing on screen changes until setPermissionList runs.
	 */
	public void setContentsText(String contentsText) {
		this.contentsText = contentsText;
	}

	public void setConfirmButtonText(String text) {
		if (confirmButton != null) {
			confirmButton.setText(text);
		}
	}

	private void setPermissionContentsText(String contents) {
		if (permissionContentsTextView != null) {
			permissionContentsTextView.setText(contents);
		}
	}

	/**
	 * With the template "- %s", the values "Camera" and "Take photos" give "- Camera : Take
	 * photos". If no template was set, each line becomes an empty string, so the list shows only
	 * the separating newlines.
	 */
	private String createPermissionMessage(String permissionName, String permissionDescription) {
		String returnString = "";
		if (NXStringUtil.isNull(contentsText)) {
			return returnString;
		}

		String permission = permissionName + " : " + permissionDescription;
		returnString = String.format(contentsText, permission);
		return returnString;
	}

	public interface NXPPermissionConfirmListener {
		void onConfirm(View v);
	}
}
