/*
 * Carries a Bundle, a result state, an error code and an id between SDK modules, and can cross
 * process boundaries as a Parcelable. Each new instance gets a random UUID id, and both assign and
 * unparcelling replace it with the source's id, so a copy made either way keeps the id of the
 * action it came from.
 */
package com.xiaomi.mgp.sdk.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * 承载数据与状态的实体（反馈至账号，支付，SDK等模块处理结果）
 **/
public class DataAction implements Parcelable {
    /**
     * 附带的数据包
     */
    public Bundle data;
    /**
     * Action的操作结果
     */
    public ActionTransfor.ActionResult result;
    /**
     * Action的id号，标识同一个Action
     */
    public String actionId = UUID.randomUUID().toString();
    /**
     * 错误码
     */
    public int errcode;

    /**
     * 构造函数
     */
    public DataAction() {
        data = new Bundle();
        result = ActionTransfor.ActionResult.ACTION_NONE;
        errcode = 0;
    }

    /**
     * 使用指定数据包构造
     */
    public DataAction(Bundle data) {
        result = ActionTransfor.ActionResult.ACTION_NONE;
        errcode = 0;
        // The given Bundle is stored as is, so the caller's Bundle is shared and a null argument
        // leaves data null.
        this.data = data;
    }

    /**
     * 把DataAction赋值给另外一个DataAction
     */
    public void assign(DataAction dataAction) {
        if (null != dataAction) {
            actionId = dataAction.actionId;
            result = dataAction.result;
            // The Bundle copy constructor gives this object its own map of entries, so later puts
            // on either side do not show in the other.
            data = dataAction.data == null ? null : new Bundle(dataAction.data);
            errcode = dataAction.errcode;
        } else {
            // A null source clears id and data and sets errcode to -1, while result keeps its
            // current value.
            actionId = null;
            data = null;
            errcode = -1;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in CREATOR, and result travels as its string form
        // and is restored with valueOf.
        dest.writeString(actionId);
        dest.writeString(result.toString());
        dest.writeBundle(data);
        dest.writeInt(errcode);
    }

    public static final Creator<DataAction> CREATOR = new Creator<DataAction>() {
        public DataAction createFromParcel(Parcel in) {
            DataAction ac = new DataAction();
            ac.actionId = in.readString();
            ac.result = ActionTransfor.ActionResult.valueOf(in.readString());
            ac.data = in.readBundle(DataAction.class.getClassLoader());
            ac.errcode = in.readInt();
            return ac;
        }

        public DataAction[] newArray(int size) {
            return new DataAction[size];
        }
    };

}
