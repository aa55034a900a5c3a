/*
 * Screen opened after a successful password-recovery request; its one listener sends the user to
 * RegisterActivity.
 */
package com.welrivel.biodata.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.welrivel.biodata.R;

public class InformActivitty extends BaseActivity {

    private TextView txt_backsign;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);

        txt_backsign = findViewById(R.id.txt_backsign);
        txt_backsign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts RegisterActivity as a new activity on top of this one rather than
                // finishing it, so back returns here.
                Intent mIntent = new Intent(InformActivitty.this, RegisterActivity.class);
                startActivity(mIntent);
            }
        });
    }
}
