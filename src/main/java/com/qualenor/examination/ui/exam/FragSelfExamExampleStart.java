package com.qualenor.examination.ui.exam;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.qualenor.examination.bean.Example;
import com.qualenor.examination.bean.MyCertBean;
import com.qualenor.examination.bean.MyStudyBean;

import java.io.Serializable;

/**
 * 考试中的一道题
 */
public class FragSelfExamExampleStart extends Fragment {

    /**
     * 自考（type 1）
     */
    public static FragSelfExamExampleStart newInstance(Example bean, int index, String key, int type, MyStudyBean data) {
        return newInstance(bean, index, key, type, (Serializable) data);
    }

    /**
     * 资格证（type 3、4）
     */
    public static FragSelfExamExampleStart newInstance(Example bean, int index, String key, int type, MyCertBean.SubjectsBean data) {
        return newInstance(bean, index, key, type, (Serializable) data);
    }

    private static FragSelfExamExampleStart newInstance(Example bean, int index, String key, int type, Serializable data) {
        FragSelfExamExampleStart fragment = new FragSelfExamExampleStart();
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_value_a", bean);
        bundle.putInt("intent_value_b", index);
        bundle.putString("intent_value_c", key);
        bundle.putInt("intent_value_d", type);
        bundle.putSerializable("intent_value_e", data);
        fragment.setArguments(bundle);
        return fragment;
    }
}
