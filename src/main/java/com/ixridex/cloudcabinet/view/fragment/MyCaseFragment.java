/*
 * Hosts three tab fragments, LiuZhuanFragment, CailiaoFragment and JuanzongFragment, under a
 * shared search box. A tab click swaps the child in through replaceFrame, which records it as
 * currentFragment and hands it the current text. The search button, a scan result and the search
 * activity's result all forward text to currentFragment through search or findCode. The check box
 * drives JuanzongFragment's startMianqian and stopMianqian and is shown only on that tab.
 * onCreateView must find the views before wiring listeners and before initData, because
 * replaceFrame reads etShuru.
 */
package com.ixridex.cloudcabinet.view.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.OnClick;

import com.ixridex.cloudcabinet.R;
import com.ixridex.cloudcabinet.util.Base64Util;
import com.ixridex.cloudcabinet.view.activity.MyCaseHistoryRecordSearchActivity;
import com.ixridex.cloudcabinet.view.activity.qrcode.CustomCaptureActivity;
import com.ixridex.cloudcabinet.view.fragment.mycase.BaseFragment;
import com.ixridex.cloudcabinet.view.fragment.mycase.CailiaoFragment;
import com.ixridex.cloudcabinet.view.fragment.mycase.JuanzongFragment;
import com.ixridex.cloudcabinet.view.fragment.mycase.LiuZhuanFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Pattern;

public class MyCaseFragment extends Fragment implements View.OnClickListener {

    private CailiaoFragment cailiaoFragment;
    private JuanzongFragment juanzongFragment;
    private BaseFragment currentFragment;
    private CheckBox mMianqian;

    private ImageView mMulu;
    private EditText etShuru;
    private LiuZhuanFragment liuZhuanFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycase, null);

        initViews(view);
        initListener();
        // Comes last because replaceFrame reads etShuru, which initViews finds.
        initData();
        return view;
    }

    private void initViews(View view) {
        view.findViewById(R.id.iv_search).setOnClickListener(this);
        view.findViewById(R.id.iv_saoma).setOnClickListener(this);

        etShuru = (EditText) view.findViewById(R.id.et_shuru);
        view.findViewById(R.id.s_cailiao).setOnClickListener(this);
        view.findViewById(R.id.s_liuzhuan).setOnClickListener(this);
        view.findViewById(R.id.s_anjuan).setOnClickListener(this);
        mMulu = (ImageView) view.findViewById(R.id.m_mulu);
        mMianqian = (CheckBox) view.findViewById(R.id.m_mianqian);

    }


    private void initListener() {
        // Fires only on a user or tab change after onCreateView, by which time initData has
        // created juanzongFragment.
        mMianqian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    juanzongFragment.startMianqian();
                } else {
                    juanzongFragment.stopMianqian();
                }

            }
        });
        // Opens the search screen with request code 100 and the current text. Its reply is handled
        // in onActivityResult under result code 1005.
        etShuru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent()
                        .putExtra("searchText", etShuru.getText().toString())
                        .setClass(getActivity(), MyCaseHistoryRecordSearchActivity.class), 100);

            }
        });
    }

    private void initData() {
        // The three children are created once per view and reused, so switching back to a tab
        // re-adds the same instance.
        cailiaoFragment = new CailiaoFragment();
        juanzongFragment = new JuanzongFragment();
        liuZhuanFragment = new LiuZhuanFragment();
        replaceFrame(liuZhuanFragment);
    }

    //替换主布局Fragment
    private void replaceFrame(BaseFragment fragment) {
        currentFragment = fragment;
        // The incoming tab starts with whatever text the box already holds.
        currentFragment.setSearchValue(etShuru.getText().toString());
        //在我的案件的framelayout里面布局动态加载Fragment
        // The tabs live in this fragment's own view, so its child manager holds them and they go
        // with that view.
        FragmentManager fragmentManager = getChildFragmentManager();
        //开启FragmentManager事件
        FragmentTransaction ft = fragmentManager.beginTransaction();
        //把要显示的Fragment添加进去
        ft.replace(R.id.s_framer, fragment);
        //控制Fragment的就是FragmentTransaction
        ft.commit();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_saoma:
                Intent intent = new Intent(getActivity(), CustomCaptureActivity.class);
                // Sends flag 2 to the scanner with request code 300. The reply is read under
                // "result_string".
                intent.putExtra("flag", 2);
                startActivityForResult(intent, 300);
                break;
            case R.id.iv_search:
                String str = etShuru.getText().toString();
                // An empty box shows a toast instead of searching.
                if ("".equals(str)) {
                    Toast.makeText(getActivity(), "请输入查询内容！", Toast.LENGTH_SHORT).show();
                } else {
                    currentFragment.search(str);
                }

                break;
            case R.id.s_anjuan:
                replaceFrame(juanzongFragment);
                mMulu.setVisibility(View.GONE);
                mMianqian.setVisibility(View.VISIBLE);
                break;
            case R.id.s_cailiao:
                replaceFrame(cailiaoFragment);
                mMulu.setVisibility(View.VISIBLE);
                mMianqian.setVisibility(View.GONE);
                // Unchecking fires the listener, which calls stopMianqian. No event fires if the
                // box was already unchecked.
                mMianqian.setChecked(false);
                break;

            case R.id.s_liuzhuan:
                replaceFrame(liuZhuanFragment);
                mMulu.setVisibility(View.VISIBLE);
                mMianqian.setVisibility(View.GONE);
                mMianqian.setChecked(false);
                break;

        }
    }

    @OnClick({R.id.m_mulu, R.id.m_mianqian, R.id.s_liuzhuan, R.id.s_anjuan, R.id.s_cailiao})
    public void onViewClicked(View view) {
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Branches on resultCode only. RESULT_OK is handled as a scan reply, and 1005 as a reply
        // from the search screen.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            Log.i("--当面取件扫描返回信息--", bundle.getString("result_string"));
            String code = bundle.getString("result_string");
            etShuru.setText("");
            // The check matches "base64" in any case anywhere in the text, while only the exact
            // uppercase "BASE64_" text is removed before decoding.
            if (code.toLowerCase().contains("base64")) {
                String base = code.replace("BASE64_", "");

                byte[] decode = Base64Util.decode(base);
                // Builds the string with the platform default charset.
                String memo = new String(decode);
                etShuru.setText(memo);
            } else {
                // The length check runs first so substring cannot throw. "1234AB" passes, but
                // "AB12" shows the dialog and returns without calling findCode.
                if (code.length() < 4 || !isInteger(code.substring(0, 4))) {
                    showDialog("请扫描正确的材料二维码");
                    return;
                }
                etShuru.setText(code);
            }
            currentFragment.findCode(etShuru.getText().toString());
        } else if (resultCode == 1005) {
            // When isKeyBack is true, only the text is restored and no search runs.
            etShuru.setText(data.getStringExtra("searchValue"));
            boolean isKeyBack = data.getBooleanExtra("isKeyBack", false);
            if (!isKeyBack)
                currentFragment.search(data.getStringExtra("searchValue"));
        }
    }

    /**
     * Accepts an optional sign followed by zero or more digits, so "+123" and "-" match while
     * "12a4" does not. The pattern is compiled on every call.
     */
    public static boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Both buttons have empty handlers, and an AlertDialog closes itself when a button is pressed,
     * so either choice just dismisses it.
     */
    public void showDialog(String mes) {
        new AlertDialog.Builder(getActivity()).setTitle("注意").setMessage(mes).setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MyCaseFragment.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(getContext());          //统计时长

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyCaseFragment.class.getSimpleName()); // 保证 onPageEnd 在 onPause 之前调用
        MobclickAgent.onPause(getContext());           //统计时长

    }

}
