/*
 * Wires the two buttons of activity_exit: one ends the whole task with finishAffinity, and the
 * other starts MainActivity anew and closes this screen.
 */
package com.video.buddy.videodownloader.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.video.buddy.videodownloader.R;

/**
 * Asks whether to leave the app. MainActivity finishes itself as it opens this screen, so "yes"
 * closes the app and "no" opens MainActivity again.
 */
public class ExitActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);

        Button yesButton = findViewById(R.id.exit_yes);
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes every activity of this task, so the app closes.
                finishAffinity();
            }
        });

        Button noButton = findViewById(R.id.exit_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ExitActivity.this, MainActivity.class));
                // Finishing here keeps the exit screen off the back stack, so pressing back in
                // MainActivity does not return to this question.
                finish();
            }
        });
    }
}
