package com.eldetec.trophies.login_and_register.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.eldetec.trophies.LauncherActivity;
import com.eldetec.trophies.R;

import net.obdanor.template.utilities.CocoonActivity;

/**
 * Says the account is ready; its button goes on as the launcher would (terms popup or main
 * screen).
 */
public class AccountCreatedActivity extends CocoonActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_created);
        findViewById(R.id.goOn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        startActivity(new Intent(this, LauncherActivity.getLoginState()));
        finish();
    }

    @Override
    public <T> void onResponse(T response, String requestcode) {

    }
}
