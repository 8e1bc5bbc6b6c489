/*
 * Stand-in for the ZBar camera QR scanner: the camera is a device, so this shows a text field
 * (et_tsn) and an OK button (btn_ok); OK returns what was typed as the "result" extra with RESULT_OK.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selvetor.android.R;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final EditText code = new EditText(this);
		code.setId(R.id.et_tsn);
		Button ok = new Button(this);
		ok.setId(R.id.btn_ok);
		ok.setText("确定");
		ok.setOnClickListener(v -> {
			setResult(RESULT_OK, new Intent().putExtra("result", code.getText().toString()));
			finish();
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(code);
		layout.addView(ok);
		setContentView(layout);
	}
}
