/*
 * Shows an alert telling the player that real-name verification is missing, so play time and
 * top-ups are limited; its button only closes it.
 */
package com.evdelix.channel_base.view;

import android.app.AlertDialog;
import android.content.Context;

public class AntiAddictionDialog {

    public void showDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("防沉迷提示")
                .setMessage("您还未完成实名认证，根据国家防沉迷规定，游戏时长和充值将受到限制。")
                .setPositiveButton("确定", null)
                .show();
    }
}
