/*
 * Debug menu screen whose buttons each run one manual check. Most buttons open another test
 * activity; others log the current session, cycle sticker animations, show a countdown dialog,
 * open pages through UrlRouter, send two mentor RPCs that toast the response code, probe a
 * LongSparseArray, or decode and resize a bitmap on a worker thread. The only state kept across
 * clicks is the sticker view and the tap counter used to choose the animation.
 */
package com.netease.pangu.werewolf.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.util.LongSparseArray;
import android.view.View;

import com.netease.pangu.werewolf.R;
import com.netease.pangu.werewolf.WWServiceManager;
import com.netease.pangu.werewolf.sound.DialogManager;
import com.netease.pangu.werewolf.home.dialog.TestCountDownDialog;
import com.netease.pangu.werewolf.image.ImageLoader;
import com.netease.pangu.werewolf.service.base.RpcResponse;
import com.netease.pangu.werewolf.service.base.call.AsyncCallback;
import com.netease.pangu.werewolf.service.base.call.CallError;
import com.netease.pangu.werewolf.service.method.mentor.request.ChushiListRequest;
import com.netease.pangu.werewolf.service.method.mentor.request.StRewardListRequest;
import com.netease.pangu.werewolf.session.Session;
import com.netease.pangu.werewolf.session.SessionManager;
import com.netease.pangu.werewolf.test.FormTestActivity;
import com.netease.pangu.werewolf.test.TestDatabaseActivity;
import com.netease.pangu.werewolf.webview.router.UrlRouter;
import com.netease.pangu.werewolf.widget.StickerAnimView;

import im.yixin.app.AppContext;
import im.yixin.util.ToastUtils;
import im.yixin.log.LogUtils;

public class TestActivity extends BaseDialogActivity {
    /**
     * Launches the screen with no extras. The activity reads none.
     */
    public static void start2(Context context) {
        Intent starter = new Intent(context, TestActivity.class);
        context.startActivity(starter);
    }

    private StickerAnimView stickerView;
    /**
     * Counts animation taps for the whole life of the activity and picks the next sticker by
     * taking this count modulo 3.
     */
    private int clickCount = 0;

    /**
     * The dialog manager is bound to this activity. The countdown button reaches it
     * through getDialogManager().
     */
    @Override
    protected DialogManager createDialogManager() {
        return new DialogManager(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        stickerView = (StickerAnimView) findViewById(R.id.stick);
        findViewById(R.id.user_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The session is null when no user is logged in. In that case only "user is empty"
                // is logged; otherwise the link URL, account id and token are logged.
                Session session = SessionManager.getInstance().getSession();
                if (session == null) {
                    LogUtils.debug("TestActivity", "user is empty");
                } else {
                    LogUtils.debug("TestActivity", "url:" + session.getLinkInfo().getUrl() + "\naccid:" + session.getUser().getAccId() + "\ntoken:"
                            + session.getUser().getToken());
                }
            }
        });
        findViewById(R.id.game_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestGameResultActivity.start(TestActivity.this);
            }
        });
        findViewById(R.id.btn_test_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestViewActivity.start(TestActivity.this);
            }
        });
        findViewById(R.id.btn_test_api).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestApiActivity.start(v.getContext());
            }
        });
        findViewById(R.id.vote_result).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestVoteResultActivity.start(TestActivity.this);
            }
        });
        findViewById(R.id.btn_test_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestGuideActivity.start(v.getContext());
            }
        });

        findViewById(R.id.role).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestRoleActivity.start(TestActivity.this);
            }
        });

        findViewById(R.id.btn_test_anim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is incremented before the modulo, so the first tap gives 1 (witch),
                // the second 2 (hunter), and the third 0 (guard), and the cycle then repeats.
                clickCount ++;
                // cycles through the three sticker animations
                switch (clickCount % 3) {
                    case 0:
                        // Each animation is set as a pair of drawables, a colored one and a white
                        // one, and play starts it right after the images are set.
                        stickerView.setImages(R.drawable.img_sticker_anim_guard,
                            R.drawable.img_sticker_anim_guard_white).play();
                        break;
                    case 1:
                        stickerView.setImages(R.drawable.img_sticker_anim_witch,
                                R.drawable.img_sticker_anim_witch_white).play();
                        break;
                    case 2:
                        stickerView.setImages(R.drawable.img_sticker_anim_hunter,
                                R.drawable.img_sticker_anim_hunter_white).play();
                        break;
                }
            }
        });

        findViewById(R.id.form_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FormTestActivity.start(TestActivity.this);
            }
        });

        findViewById(R.id.btn_test_db).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TestDatabaseActivity.start(v.getContext());
            }
        });

        findViewById(R.id.btn_fake).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FakeGameActivity.start(v.getContext());
            }
        });
        findViewById(R.id.btn_countdown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 12000 is passed as the dialog code to the manager created in createDialogManager.
                getDialogManager().showDialogWithCode(new TestCountDownDialog(), 12000);
            }
        });
        findViewById(R.id.btn_jsbridge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes a fixed web page through UrlRouter, using the tapped view's context to
                // start whatever screen the router chooses.
                UrlRouter.getInstance().openUrl(v.getContext(), "http://203.0.113.10/tools/jsbridge/native-jsbridge.html");
            }
        });
        findViewById(R.id.btn_local_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UrlRouter.getInstance().openUrl(v.getContext(), "http://203.0.113.11:8601/index.html#/annouce");
            }
        });
        findViewById(R.id.btn_reward_mentor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the reward list request through the currently active service. Only a
                // response reaches the user, as a toast of its code; onError is empty, so a failed
                // call shows nothing.
                WWServiceManager.getCurrentService().sendRequest(new StRewardListRequest(new AsyncCallback() {
                    @Override
                    public void onResponse(RpcResponse response) {
                        ToastUtils.showText("result:" + response.getCode());
                    }

                    @Override
                    public void onError(CallError error) {

                    }
                }));
            }
        });
        findViewById(R.id.btn_graduate_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds the list request for the account id taken from
                // Session.currentAccountId(). As above, only the response code is shown.
                WWServiceManager.getCurrentService().sendRequest(ChushiListRequest.forAccid(Session.currentAccountId(), new AsyncCallback() {
                    @Override
                    public void onResponse(RpcResponse response) {
                        ToastUtils.showText("result:" + response.getCode());
                    }

                    @Override
                    public void onError(CallError error) {

                    }
                }));
            }
        });

        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map stores value 922222 under key 388888, then looks up key 922222, which is
                // absent, so LongSparseArray.get returns null and the toast reads "result:null".
                LongSparseArray<Long> map = new LongSparseArray<>();
                map.put(388888L, Long.valueOf(922222L));
                ToastUtils.showText(v.getContext(), "result:" + map.get(Long.valueOf(922222L)));
            }
        });

        findViewById(R.id.btn_local_action_to_reward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A custom-scheme link that UrlRouter resolves to a local action rather than a web
                // page.
                UrlRouter.getInstance().openUrl(v.getContext(), "lrs163://local_action/rewardDaily");
            }
        });

        findViewById(R.id.btn_compress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decoding and resizing run on a new plain thread so they stay off the UI thread.
                // The log line is the only sign that both steps finished.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reads resources from the application context, not from the activity, so
                        // the work does not use the activity instance.
                        Bitmap b = BitmapFactory.decodeResource(AppContext.getContext().getResources(),
                                R.mipmap.ic_launcher);
                        ImageLoader.resizeBitmap(b, 150, 150);
                        LogUtils.debug("TestActivity", "bitmap1 ok!");
                    }
                }).start();
            }
        });
    }
}
