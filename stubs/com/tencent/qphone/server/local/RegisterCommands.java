// Stand-in for the message server behind the maker's service SDK (no registry serves one): signing up a new account.
package com.tencent.qphone.server.local;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.qphone.base.remote.ToServiceMsg;

import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Random;
import java.util.regex.Pattern;

/**
 * The sign-up commands of the SDK's RegisterHelper (parameters in extraData, answers in the
 * attributes). A sign-up (ServerState.Registration) starts with a mobile number, gets a code by SMS
 * (the server keeps it in the state: there is no phone), is confirmed with that code and ends with
 * a password, which makes a new account with the next free uin.
 *
 * A number that already started a sign-up must first enter the code of a picture: the answer
 * fails with the attributes "image" (PNG), "sign" and "token"; register.commitVerifyCode answers
 * it (a wrong code gets a new picture).
 */
final class RegisterCommands {

    /** A mobile number as RegisterActivity sends it: the country code, "-", the number. */
    private static final Pattern MOBILE = Pattern.compile("\\d{1,4}-\\d{5,15}");
    /** The letters of a picture code (none that look alike). */
    private static final String CAPTCHA_LETTERS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    /** The lowest uin a new account gets. */
    static final long FIRST_UIN = 10001L;

    private final ServerState state;
    private final Random random = new Random();
    private int nextToken = 1;

    RegisterCommands(LocalServer server) {
        this.state = server.state;
    }

    /**
     * register.commitMobile ("mobile"): a new sign-up, its code sent by SMS; answer "token". Refused:
     * a malformed number, a number that has an account. A number with a sign-up already gets a
     * picture to read first.
     */
    FromServiceMsg commitMobile(ToServiceMsg req) {
        String mobile = req.extraData.getString("mobile");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return LocalServer.fail(req, "Invalid mobile number.");
        }
        ServerState.Registration earlier = this.state.registrationOfMobile(mobile);
        if (earlier != null && earlier.uin != 0L) {
            return LocalServer.fail(req, "This mobile number already has an account.");
        }
        if (earlier != null) {
            return askCaptcha(req, earlier, "Please enter the code in the picture.");
        }
        ServerState.Registration reg = new ServerState.Registration();
        reg.token = "reg" + this.nextToken++;
        reg.mobile = mobile;
        reg.smsCode = newSmsCode();
        this.state.registrations.put(reg.token, reg);
        return withToken(req, reg);
    }

    /**
     * register.commitVerifyCode ("token", "sign", "verifyCode"): the code of the picture; right, the
     * SMS code is sent again and the answer is "token"; wrong, a new picture.
     */
    FromServiceMsg commitVerifyCode(ToServiceMsg req) {
        ServerState.Registration reg = open(req);
        if (reg == null || reg.captchaCode == null) {
            return LocalServer.fail(req, "No verification code was asked for.");
        }
        String code = req.extraData.getString("verifyCode");
        if (code == null || !code.trim().equalsIgnoreCase(reg.captchaCode)
                || !reg.captchaSign.equals(req.extraData.getString("sign"))) {
            return askCaptcha(req, reg, "Wrong verification code.");
        }
        reg.captchaCode = null;
        reg.captchaSign = null;
        reg.smsCode = newSmsCode();
        reg.smsChecked = false;
        return withToken(req, reg);
    }

    /** register.commitSmsCode ("token", "smsCode"): refused when it is not the code sent. */
    FromServiceMsg commitSmsCode(ToServiceMsg req) {
        ServerState.Registration reg = open(req);
        if (reg == null || reg.captchaCode != null) {
            return LocalServer.fail(req, "Unknown sign-up.");
        }
        if (!reg.smsCode.equals(req.extraData.getString("smsCode"))) {
            return LocalServer.fail(req, "Wrong SMS code.");
        }
        reg.smsChecked = true;
        return withToken(req, reg);
    }

    /** register.resendSms ("token"): a new SMS code; the one sent before no longer counts. */
    FromServiceMsg resendSms(ToServiceMsg req) {
        ServerState.Registration reg = open(req);
        if (reg == null || reg.captchaCode != null) {
            return LocalServer.fail(req, "Unknown sign-up.");
        }
        reg.smsCode = newSmsCode();
        reg.smsChecked = false;
        return withToken(req, reg);
    }

    /**
     * register.commitPass ("token", "smsCode", "password"): after the SMS code was confirmed, the
     * account is made with the next free uin and the password (6 to 16 characters); answer "uin".
     */
    FromServiceMsg commitPass(ToServiceMsg req) {
        ServerState.Registration reg = open(req);
        if (reg == null || !reg.smsChecked || !reg.smsCode.equals(req.extraData.getString("smsCode"))) {
            return LocalServer.fail(req, "The SMS code was not confirmed.");
        }
        String password = req.extraData.getString("password");
        if (password == null || password.length() < 6 || password.length() > 16) {
            return LocalServer.fail(req, "The password must be 6 to 16 characters long.");
        }
        ServerState.Account account = new ServerState.Account();
        account.uin = nextUin();
        account.password = password;
        ServerState.FriendGroup group = new ServerState.FriendGroup();
        group.id = 0;
        group.name = "Friends";
        account.groups.add(group);
        this.state.accounts.put(Long.valueOf(account.uin), account);
        reg.uin = account.uin;
        this.state.registrations.remove(reg.token);
        // kept under a token of its own, so the number is known to have an account
        reg.token = "done" + account.uin;
        this.state.registrations.put(reg.token, reg);
        FromServiceMsg resp = LocalServer.ok(req);
        resp.addAttribute("uin", String.valueOf(account.uin));
        return resp;
    }

    // ------------------------------------------------------------------

    /** The unfinished sign-up the request's "token" names, or null. */
    private ServerState.Registration open(ToServiceMsg req) {
        String token = req.extraData.getString("token");
        ServerState.Registration reg = token != null ? (ServerState.Registration) this.state.registrations.get(token) : null;
        return reg != null && reg.uin == 0L ? reg : null;
    }

    private static FromServiceMsg withToken(ToServiceMsg req, ServerState.Registration reg) {
        FromServiceMsg resp = LocalServer.ok(req);
        resp.addAttribute("token", reg.token);
        return resp;
    }

    /** A failure carrying a new picture code for the sign-up: "image", "sign", "token". */
    private FromServiceMsg askCaptcha(ToServiceMsg req, ServerState.Registration reg, String why) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(CAPTCHA_LETTERS.charAt(this.random.nextInt(CAPTCHA_LETTERS.length())));
        }
        reg.captchaCode = code.toString();
        reg.captchaSign = "sign" + this.nextToken++;
        FromServiceMsg resp = LocalServer.fail(req, why);
        resp.addAttribute("image", picture(reg.captchaCode));
        resp.addAttribute("sign", reg.captchaSign);
        resp.addAttribute("token", reg.token);
        return resp;
    }

    private String newSmsCode() {
        return String.valueOf(100000 + this.random.nextInt(900000));
    }

    private long nextUin() {
        long max = FIRST_UIN - 1L;
        for (Iterator it = this.state.accounts.keySet().iterator(); it.hasNext();) {
            max = Math.max(max, ((Long) it.next()).longValue());
        }
        return max + 1L;
    }

    /** The code drawn as a PNG picture. */
    static byte[] picture(String code) {
        Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32f);
        canvas.drawText(code, 12f, 36f, paint);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
