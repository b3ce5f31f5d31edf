/*
 * Sends mail through MultiMailsender and keeps a shared, time-stamped text log. sendEmail takes a
 * JSON request whose "params" holds recipients, cc, subject and content, and parsedata extracts
 * these. It then fills a MultiMailSenderInfo with the server settings and fixed sender account and
 * sends to several receivers with copies. sendEmail1 sends a single text mail to one fixed
 * address. The buffer and the date formatter are static, so every caller shares them.
 */
package com.lanvirel.android.utils;

import android.util.Log;

import com.lanvirel.android.email.MultiMailsender;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendEmail {
    /**
     * Grows with each getStringBuffer call. Nothing in this class reads or clears it.
     */
    public static  StringBuffer  stringBuffer = new StringBuffer();
    public static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat ( "yyyyMMdd_HH:mm:ss" );

    /**
     * Appends an entry of the form "*时间:<timestamp>**************Res:<string>*" ending in "\n\r".
     * The null check rebuilds the formatter because the public field can be set to null from
     * outside.
     */
    public static   void getStringBuffer(String string){
        if (mSimpleDateFormat == null) {
            mSimpleDateFormat = new SimpleDateFormat("yyyyMMdd_HH:mm:ss");
        }
        stringBuffer.append("*时间:" + mSimpleDateFormat.format(new Date()) + "**************Res:").append(string).append("*").append("\n\r");
    }


    /**
     * "params" may be a nested object or a string containing JSON, since it is turned into text
     * and parsed again either way. Keys are read in order: recipients, cc, subject, content. The
     * first missing key throws and is caught, so keys read before it stay in the map. If only
     * content is missing, content is null and sendEmail still sends.
     */
    public static Map<String, String> parsedata(String Json){
        Map<String, String> map = new HashMap<String, String>();
        try {
            JSONObject jsonObject = new JSONObject(Json);
            String data = jsonObject.get("params").toString();
            jsonObject = new JSONObject(data);
            map.put("recipients", jsonObject.getString("recipients"));
            map.put("cc", jsonObject.getString("cc"));
            map.put("subject", jsonObject.getString("subject"));
            map.put("content", jsonObject.getString("content"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * A key missing from parsedata leaves null in the map; without subject, recipients or cc nothing is sent and false is returned.
     * Recipients and cc are split on ';', so "a@x;b@y" gives two addresses.
     */
    public static Boolean sendEmail(String json){
        Map<String, String> map = parsedata(json);
        if (map.get("subject") == null || map.get("recipients") == null || map.get("cc") == null) {
            return false;
        }
        String subject = map.get("subject").toString();
        String content = map.get("content");
        String recipients = map.get("recipients");
        String cc = map.get("cc");
        MultiMailsender.MultiMailSenderInfo mailInfo = new MultiMailsender.MultiMailSenderInfo();
        // Host and port come from the "smtp.host" and "smtp.port" system properties, or the
        // defaults shown. The port is passed on as a String.
        mailInfo.setMailServerHost(System.getProperty("smtp.host", "smtp.mailer.example"));
        mailInfo.setMailServerPort(System.getProperty("smtp.port", "25"));
        mailInfo.setValidate(true);
        mailInfo.setUserName("sender@mailer.example");
        mailInfo.setPassword("YOUR_MAIL_PASSWORD");// 您的邮箱密码
        mailInfo.setFromAddress("sender@mailer.example");
        String[] receivers = recipients.split(";");
        mailInfo.setReceivers(receivers);
        mailInfo.setSubject(subject);
        mailInfo.setContent(content);
        String[] ccs = cc.split(";");
        mailInfo.setCcs(ccs);
        boolean sendEmailres = MultiMailsender.sendMailtoMultiCC(mailInfo);
        Log.e("sendEmailres",sendEmailres+"==");
        return sendEmailres;
    }


    /**
     * Unlike sendEmail, this uses the instance method sendTextMail with a single setToAddress
     * recipient. Exceptions are declared and passed on to the caller.
     */
    public static boolean sendEmail1(String content, String subject) throws Exception {
        final MultiMailsender.MultiMailSenderInfo mailInfo = new MultiMailsender.MultiMailSenderInfo();
        mailInfo.setMailServerHost(System.getProperty("smtp.host", "smtp.mailer.example"));
        mailInfo.setMailServerPort(System.getProperty("smtp.port", "25"));
        mailInfo.setValidate(true);
        mailInfo.setUserName("sender@mailer.example");
        mailInfo.setPassword("YOUR_MAIL_PASSWORD");// 您的邮箱密码
        mailInfo.setFromAddress("sender@mailer.example");
        mailInfo.setToAddress("receiver@mailer.example");
        mailInfo.setSubject(subject);
        mailInfo.setContent(content);
        // 这个类主要用来发送邮件

        MultiMailsender sms=new MultiMailsender();
        return  sms.sendTextMail(mailInfo);
    }

}
