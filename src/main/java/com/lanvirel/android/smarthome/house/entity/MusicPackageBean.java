/*
 * Represents one packet of a chunked message, identified by channel and serial. parse fills the
 * fields from an &-separated key=value string, buildHead produces a single-packet header that ends
 * at "Data=" for the caller to append the payload, and compareTo orders packets by serial so they
 * can be sorted back into sequence. equals and hashCode both use channel and serial.
 */
package com.lanvirel.android.smarthome.house.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

public class MusicPackageBean implements Comparable<MusicPackageBean> {

    public int serial;//包序号
    public int total;//总包数
    public int len;//总长度
    public String Chn;//通道号
    public String data;//一包数据

    /**
     * Fills this object and returns it. Keys absent from str keep their previous values. Data keeps
     * all text after "Data="; for other items only the text between the first and second "=" is
     * kept. Numeric fields need integer text.
     */
    public MusicPackageBean parse(String str) {

        // Each item is matched by its key prefix, and a later item with the same key overwrites an
        // earlier one.
        String[] strs = str.split("&");

        for (String item : strs) {
            if (item.startsWith("Chn=")) {
                // An item with nothing after "=" throws ArrayIndexOutOfBoundsException, because
                // split drops trailing empty strings.
                Chn = item.split("=")[1];
            }
            if (item.startsWith("serial=")) {
                String postfix = item.split("=")[1];
                serial = Integer.parseInt(postfix);
            }
            if (item.startsWith("total=")) {
                String postfix = item.split("=")[1];
                total = Integer.parseInt(postfix);
            }
            if (item.startsWith("Len=")) {
                String postfix = item.split("=")[1];
                len = Integer.parseInt(postfix);
            }
            if (item.startsWith("Data=")) {
                data = item.substring("Data=".length());
            }
        }


        return this;

    }


    /**
     * 组装消息头
     */
    public String buildHead(int length) {

        // For Chn "2" and length 10 this yields
        // "CodeName=ReceiverJSON&Chn=2&serial=1&total=1&Len=10&Data="; an unset Chn prints as
        // "null".
        StringBuffer sb = new StringBuffer();
        sb.append("CodeName=ReceiverJSON");
        sb.append("&Chn=");
        sb.append(Chn);
        sb.append("&serial=1");
        sb.append("&total=1");
        sb.append("&Len=" + length);

        sb.append("&Data=");

        return sb.toString();
    }


    @Override
    public int compareTo(@NonNull MusicPackageBean o) {
        // Sorts ascending by serial: serial 3 against serial 5 gives -2.
        return this.serial - o.serial;
    }

    @Override
    public boolean equals(Object obj) {
        // Equal Chn values, with null matching null, plus equal serials count as equal; any other
        // pair falls back to identity.
        if (TextUtils.equals(Chn, ((MusicPackageBean) obj).Chn) && this.serial == ((MusicPackageBean) obj).serial) {
            return true;
        } else
            return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so packets that are equal also hash alike, which
        // lets hash sets drop a repeated serial on one channel.
        return 31 * (Chn == null ? 0 : Chn.hashCode()) + serial;
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("MusicPackageBean{");
        sb.append("serial=").append(serial);
        sb.append(", total=").append(total);
        sb.append(", len=").append(len);
        sb.append(", Chn='").append(Chn).append('\'');
        sb.append(", data='").append(data).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
