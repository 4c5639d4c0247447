/*
 * Shows the prize draw screen with the shared header, border and footer ad, and logs the screen
 * name on creation; its click handler takes no action.
 */
package org.obratix.nysconservativeparty;

import android.os.Bundle;
import android.view.View;

import org.obratix.commonutils.CommonMethods;
import org.obratix.layouts.AdBlock;
import org.obratix.layouts.Header;

public class NewsPrizeDrawActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_prize_draw);
		headerDisplay((Header)findViewById(R.id.header));
		boarderDisplay(findViewById(R.id.border_view));
        adsDisplay(this,(AdBlock)findViewById(R.id.footer));
        CommonMethods.logInfo("NewsPrizeDrawActivity");
		
	}
	

	@Override
	public void onClick(View v) {
	}
}
