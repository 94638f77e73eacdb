/*
 * Turns a chosen time into an offline temporary password for a lock. The constructor immediately
 * requests the lock's admin password and MCU id. A generate call builds an 18-byte block from them
 * and the encoded time, and the CRC of that block, reduced to 8 or 6 decimal digits, is sent to
 * the view. If the info has not arrived yet, the request is repeated and the stored date and type
 * are replayed when onTemporaryPasswordInfo fires.
 */
package com.braviza.publiclock.ui.module.lock.password.valid;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.TemporaryPasswordInfo;
import com.braviza.publiclock.ui.base.presenter.BasePresenter;
import com.braviza.publiclock.utils.DataConvertUtils;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.zip.CRC32;

public class GeneratePasswordPresenter extends BasePresenter<GeneratePasswordContract.IGeneratePasswordView,
        GeneratePasswordModel> implements GeneratePasswordContract.IGeneratePasswordPresenter {

    private String lockId;
    private TemporaryPasswordInfo temporaryPasswordInfo;
    /**
     * Encoded time from the latest generate call, four bytes, kept so it can be replayed after the
     * info arrives.
     */
    private byte[] date;
    /**
     * Set by every generation attempt and cleared only in generatePasswordFail, so once set, each
     * later info delivery regenerates from the stored date.
     */
    private boolean isGenerate;
    /**
     * Serves as both the modulus and the digit-count selector: 100_000_000 gives eight digits,
     * 1_000_000 gives six.
     */
    private int generateType;

    GeneratePasswordPresenter(GeneratePasswordContract.IGeneratePasswordView iGeneratePasswordView, String lockId) {
        super(iGeneratePasswordView);

        this.lockId = lockId;
        getTemporaryPasswordInfo();
    }

    @Override
    protected GeneratePasswordModel initModel() {
        return new GeneratePasswordModel(this);
    }

    private void getTemporaryPasswordInfo() {
        getModel().getTemporaryPasswordInfo(lockId);
    }

    @Override
    public void onTemporaryPasswordInfo(TemporaryPasswordInfo temporaryPasswordInfo) {

        this.temporaryPasswordInfo = temporaryPasswordInfo;
        if (isGenerate) {
            generateTemporaryPassword(generatePasswordData(date), generateType);
        }
    }

    void generateHourPassword(int year, int month, int day, int hour) {

        date = new byte[4];
        // The year is stored as an offset from 2000; only the low eight bits of each value are
        // kept.
        date[0] = (byte) ((year - 2000) & 0xFF);
        date[1] = (byte) (month & 0xFF);
        date[2] = (byte) (day & 0xFF);
        date[3] = (byte) (hour & 0xFF);

        generateType = 100_000_000;
        byte[] bytes = generatePasswordData(date);

        if (bytes != null) {
            generateTemporaryPassword(bytes, generateType);
        }
    }

    void generateMinutePassword(int year, int month, int day, int hour, int minute) {

        // Both set calls leave the seconds and milliseconds from getInstance untouched, so those
        // cancel out in the difference.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2007, 0, 1, 0, 0);
        long startMills = calendar.getTimeInMillis();

        // Calendar months are zero-based, hence month - 1.
        calendar.set(year, month - 1, day, hour, minute);
        long endMills = calendar.getTimeInMillis();

        // Counts whole ten-minute steps since the reference moment, and integer division drops the
        // rest. For example, 25 minutes after it gives 1,500,000 ms, then 1500 s, then 25, then 2.
        date = DataConvertUtils.intToBytesLittle((int) ((endMills - startMills) / 1000 / 60 / 10));

        generateType = 1_000_000;
        byte[] bytes = generatePasswordData(date);

        if (bytes != null) {
            generateTemporaryPassword(bytes, generateType);
        }
    }

    private byte[] generatePasswordData(byte[] date) {

        isGenerate = true;
        // Without the info the block cannot be built. A fresh request is made, and null tells
        // callers to wait; isGenerate is already set, so the answer triggers generation.
        if (temporaryPasswordInfo == null) {
            getView().showLoading(R.string.loading_generate_password);
            getTemporaryPasswordInfo();
            return null;
        }
        // 获得管理员密码
        String adminPassword = temporaryPasswordInfo.getAdminPassword();
        // 获得MCU的ID
        String mcu = temporaryPasswordInfo.getMcu();
        // Layout: bytes 0–9 hold the admin password characters, and the code expects at most ten,
        // with zeros left if shorter. Bytes 10–13 hold the time and bytes 14–17 the little-endian
        // CRC of the MCU id bytes.
        byte[] data = new byte[18];
        // 取管理员密码
        for (int i = 0; i < adminPassword.length(); i++) {
            data[i] = (byte) (adminPassword.charAt(i) & 0xFF);
        }
        // 取4位时间日期
        data[10] = date[0];
        data[11] = date[1];
        data[12] = date[2];
        data[13] = date[3];

        // 进行CRC32校验，获得校验位
        byte[] mcuID = DataConvertUtils.hexStringToBytes(mcu);
        long id = crcCheck(mcuID);
        byte[] idBytes = DataConvertUtils.intToBytesLittle((int) id);

        System.arraycopy(idBytes, 0, data, 14, idBytes.length);

        return data;
    }

    private void generateTemporaryPassword(byte[] data, int generateType) {

        long crc = crcCheck(data);
        if (crc == 0) {
            getView().generatePasswordFail();
            return;
        }
        // crc is never negative. For example, 4294967295 % 1_000_000 = 967295, and in eight-digit
        // mode a small result such as 12345 is padded to 00012345.
        long group = crc % generateType;

        String pattern = generateType == 100_000_000 ? "00000000" : "000000";
        DecimalFormat decimalFormat = new DecimalFormat(pattern);
        String result = decimalFormat.format(group);
        getView().onTemporaryPassword(result);
    }

    @Override
    public void generatePasswordFail() {
        // Failures outside a pending generation, such as the initial fetch, are not shown.
        if (isGenerate) {
            isGenerate = false;
            getView().generatePasswordFail();
        }
    }

    /**
     * CRC32 校验
     *
     * @param bytes 校验数组
     * @return 校验结果
     */
    private long crcCheck(byte[] bytes) {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        // XOR with 0xFFFFFFFFL flips all 32 bits, so the result stays in 0 to 4294967295 and is
        // zero only when the CRC32 value is 0xFFFFFFFF.
        return crc32.getValue() ^ 0xFFFFFFFFL;
    }
}
