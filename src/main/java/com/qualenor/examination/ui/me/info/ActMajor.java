/*
 * Picks a major. It replaces init without calling super, so only this request runs. It sends
 * extras a and b as eid and schoolid, and reads the major array through getData.
 */
package com.qualenor.examination.ui.me.info;

import android.os.Bundle;

import com.qualenor.examination.bean.ParmsBean;
import com.qualenor.http.RequestUtils;

/**
 * 选择专业：学历（a）和院校（b）的专业，点击返回（a = TempleBean）
 */
public class ActMajor extends ActExamSchool {

    @Override
    protected void init(Bundle savedInstanceState) {
        _setTitle("选择专业");
        setStatue(noData, flowLayout);
        getData(new RequestUtils(this, null)
                .parms(new ParmsBean("eid", getIntent().getStringExtra("intent_value_a")))
                .parms(new ParmsBean("schoolid", getIntent().getStringExtra("intent_value_b")))
                .url("https://203.0.113.10/?service=User.GetMajor"), "major");
    }
}
