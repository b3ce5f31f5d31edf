/*
 * Part of the Kookong IR SDK stand-in: the Kookong IR cloud's data, read from the stand-in's data
 * file (setting kookong.data, by default stubs/com/hzy/tvmao/irdata.json from the project root).
 * Key codes are worked out from the file's device and scan codes as NEC frames, an air
 * conditioner's from its state (KKACManagerV2).
 */
package com.hzy.tvmao;

import com.google.gson.Gson;
import com.hzy.tvmao.model.db.bean.ChannelInfo;
import com.kookong.app.data.BrandList;
import com.kookong.app.data.IrData;
import com.kookong.app.data.SpList;
import com.kookong.app.data.StbList;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class IrCloud {
    /** IrData.type of an air conditioner */
    public static final int TYPE_AC = 1;
    /** how many keys a remote's test data holds */
    public static final int TEST_KEYS = 2;
    public static final int FORMAT_NEC = 1;
    public static final int FORMAT_AC = 2;
    private static final String[] AC_MODE_KEYS = {"AC_MODE_COOL", "AC_MODE_HEAT", "AC_MODE_AUTO", "AC_MODE_FAN", "AC_MODE_DRY"};
    private static final String[] AC_MODE_NAMES = {"制冷", "制热", "自动", "送风", "除湿"};
    private static IrCloud instance;

    private Map<Integer, List<BrandList.Brand>> brands;
    private List<Remote> remotes;
    private List<Area> areas;
    private List<Operator> operators;

    private static class Remote extends IrData {
        int cat;
        int brandId;
        String name;
        int dcode;
    }

    private static class Area {
        int areaId;
        String province;
        String city;
        String district;
    }

    private static class Operator extends SpList.Sp {
        int areaId;
        List<StbList.Stb> stbs;
        List<ChannelInfo> channels;
    }

    public static synchronized IrCloud get() {
        if (instance == null) {
            String file = System.getProperty("kookong.data", "stubs/com/hzy/tvmao/irdata.json");
            try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                instance = new Gson().fromJson(in, IrCloud.class);
            } catch (IOException e) {
                throw new IllegalStateException("Kookong stand-in data " + file, e);
            }
            for (Remote r : instance.remotes) {
                if (r.keys == null) continue;
                for (IrData.IrKey k : r.keys) {
                    k.dcode = r.dcode;
                    k.format = FORMAT_NEC;
                    k.pulse = pattern(r.dcode, ~r.dcode, k.scode, ~k.scode);
                }
            }
        }
        return instance;
    }

    /** "carrier,mark,space,..." of the bytes, least significant bit first, after a 9 ms/4.5 ms leader */
    public static String pattern(int... bytes) {
        StringBuilder sb = new StringBuilder("38000,9000,4500");
        for (int b : bytes) {
            for (int i = 0; i < 8; i++) sb.append(((b >> i) & 1) == 1 ? ",560,1690" : ",560,560");
        }
        return sb.append(",560").toString();
    }

    public List<BrandList.Brand> brands(int category) {
        List<BrandList.Brand> list = brands.get(category);
        return list == null ? new ArrayList<BrandList.Brand>() : list;
    }

    /** Remotes of a device type; brand 0 and a null name match all. */
    public List<Integer> remoteIds(int category, int brandId, String name) {
        List<Integer> rids = new ArrayList<>();
        for (Remote r : remotes) {
            if (r.cat == category && (brandId == 0 || r.brandId == brandId) && (name == null || r.name.contains(name))) {
                rids.add(r.rid);
            }
        }
        return rids;
    }

    public List<Integer> remoteIds(int category, int brandId) {
        return remoteIds(category, brandId, null);
    }

    /** A copy of a remote's code set with its first keyCount keys; category 0 matches any. */
    public IrData irData(int rid, int category, int keyCount) {
        for (Remote r : remotes) {
            if (r.rid != rid || (category != 0 && r.cat != category)) continue;
            Gson gson = new Gson();
            IrData data = gson.fromJson(gson.toJson(r), IrData.class);
            if (data.keys == null) data.keys = new ArrayList<>();
            while (data.keys.size() > keyCount) data.keys.remove(data.keys.size() - 1);
            return data;
        }
        return null;
    }

    /** An air conditioner as fixed keys: each mode at its set temperature, then power off. */
    public ArrayList<IrData.IrKey> acKeys(int rid) {
        IrData data = irData(rid, 0, 0);
        KKACManagerV2 ac = new KKACManagerV2();
        ac.initIRData(rid, data.exts, null);
        ac.changePowerState();
        ArrayList<IrData.IrKey> keys = new ArrayList<>();
        for (int mode = 0; mode < AC_MODE_KEYS.length; mode++) {
            if (!ac.isContainsTargetModel(mode)) continue;
            ac.changeACTargetModel(mode);
            keys.add(acKey(mode + 1, AC_MODE_KEYS[mode], AC_MODE_NAMES[mode], ac));
        }
        ac.changePowerState();
        keys.add(acKey(0, "AC_POWER_OFF", "关机", ac));
        return keys;
    }

    private static IrData.IrKey acKey(int fid, String fkey, String fname, KKACManagerV2 ac) {
        IrData.IrKey key = new IrData.IrKey();
        key.fid = fid;
        key.fkey = fkey;
        key.fname = fname;
        key.dcode = ac.getDeviceCode();
        key.format = FORMAT_AC;
        key.pulse = ac.getACIRPattern();
        return key;
    }

    public Integer areaId(String province, String city, String district) {
        for (Area a : areas) {
            if (a.province.equals(province) && a.city.equals(city) && a.district.equals(district)) return a.areaId;
        }
        return null;
    }

    public List<SpList.Sp> operators(int areaId) {
        List<SpList.Sp> list = new ArrayList<>();
        for (Operator o : operators) {
            if (o.areaId != areaId) continue;
            SpList.Sp sp = new SpList.Sp();
            sp.spId = o.spId;
            sp.spName = o.spName;
            list.add(sp);
        }
        return list;
    }

    /** Set-top boxes of an operator, or of an area whose name holds the keyword (null matches all). */
    public List<StbList.Stb> stbs(Integer spId, Integer areaId, String keyword) {
        List<StbList.Stb> list = new ArrayList<>();
        for (Operator o : operators) {
            if ((spId != null && o.spId != spId) || (areaId != null && o.areaId != areaId)) continue;
            for (StbList.Stb stb : o.stbs) {
                if (keyword == null || stb.bname.contains(keyword)) list.add(stb);
            }
        }
        return list;
    }

    public List<Integer> stbRemoteIds(int spId, int areaId) {
        List<Integer> rids = new ArrayList<>();
        for (Operator o : operators) {
            if (o.spId != spId || o.areaId != areaId) continue;
            for (StbList.Stb stb : o.stbs) rids.addAll(stb.rids);
        }
        return rids;
    }

    /** The channel lineup of an operator (its spId is the lineup's id), with 0 those of all. */
    public List<ChannelInfo> channels(int spId) {
        List<ChannelInfo> list = new ArrayList<>();
        for (Operator o : operators) {
            if (spId == 0 || o.spId == spId) list.addAll(o.channels);
        }
        return list;
    }
}
