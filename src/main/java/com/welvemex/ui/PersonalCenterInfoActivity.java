package com.welvemex.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.welvemex.ui.fragment.UserCenterInfoFragment;

/**
 * 个人中心 as a screen of its own (web links to member/snsindex): it hosts the user-centre tab,
 * UserCenterInfoFragment, which does not depend on MainActivity.
 */
public class PersonalCenterInfoActivity extends FragmentActivity {

	private static final int CONTAINER_ID = 0x0c0fe001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(CONTAINER_ID);
		setContentView(container);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, new UserCenterInfoFragment()).commit();
		}
	}
}
