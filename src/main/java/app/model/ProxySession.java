/*
 * Holds one proxy session's address, credentials, timestamps, byte counts and ad identifiers, and
 * converts them to and from org.json objects. toJson and parseJson use the same key for each
 * field: 27 keys taken by index from AdFlags.keys, and fixed names for the cy_, banner_ and r_
 * groups. A JSON object produced by toJson can therefore be fed back through parseJson. Both
 * methods, and the getters and setters they call, also rewrite the unserialized numeric fields
 * from each other's current values, so those fields depend on the order and number of calls made
 * on the instance.
 */
package app.model;

import app.AdFlags;
import common.util.MathUtils;
import org.json.JSONObject;

/**
 * Model for one proxy session that round-trips through JSON. Only the fields from lineLabel through
 * rewardedTwo are written and read. The numeric fields from staleness onward are never serialized,
 * and they are rewritten as a side effect of toJson, parseJson and several accessors.
 */
public final class ProxySession extends JsonModel<ProxySession> {

    public String lineLabel;
    public String password;
    public long expiryTime;
    public String countryCode;
    public String address;
    public int lineId;
    public int proxySelf;
    public long createdAt;
    public long updatedAt;
    public long startTime;
    public long gapTime;
    public long incentiveGapTime;
    public int timeoutMs;
    public long uploadBytes;
    public long downloadBytes;
    public int limit;
    public int maxSessions;
    public int adMode;
    public int adModeTwo;
    public String zone;
    public String bannerIds;
    public String interstitialIds;
    public String rewardedIds;
    public String proxyUser;
    public int proxyPort;
    public int weight;
    public int adLogMode;
    public int cyOne;
    public int cyTwo;
    public int cyThree;
    public int cyFour;
    public int cyFive;
    public int cySix;
    public int cySeven;
    public int cyEight;
    public int cyNine;
    public int cyTen;
    public int bannerOne;
    public int bannerTwo;
    public int bannerThree;
    public int rewardedOne;
    public int rewardedTwo;
    /**
     * These start values only seed the arithmetic in toJson, parseJson and the accessors. The int
     * products built from them can overflow and wrap silently, since Java raises no exception for
     * that.
     */
    public int staleness = 183;
    public int hue = 379;
    public int kp = 36;
    public int ki = 52;
    public double kd = 540.61;
    public int ema = 944;
    public int decay = 311;
    public double eps = 80.76;
    public double snr = 35.92;
    public double iou = 287.72;
    public double auc = 678.53;
    public double hmm = 908.18;
    public int crf = 289;
    public double lstm = 870.52;
    public int rfft = 132;
    public int cnn = 425;
    public double sota = 849.15;
    public int arima = 985;
    public double osmo = 65.6;
    public int brt = 23;
    public int vmaf = 445;
    public double bitrate = 978.53;
    public double bpp = 726.6;
    public int qp = 966;
    public int aom = 545;
    public int av1 = 685;
    public int av1Flag = 888;
    public int refFrame = 345;
    public double crfVal = 9.91;
    public double qpScale = 358.27;
    public int qp2 = 280;
    public int ctuDepth = 957;
    public double ctuSize = 284.62;
    public double codecLatency = 754.67;
    public int decodeTime = 680;
    public double frameRate = 504.66;
    public int bframe = 71;
    public double kf = 469.42;
    public double deblock = 519.14;
    public int adaptiveQ = 334;
    public int sao = 425;
    public int width = 10;
    public int depth = 742;
    public int anchor = 118;
    public int offsetValue = 7;
    public int bufferSize = 256;
    public int slot = 3;
    public int count = 3;
    public int group = 615;
    public int groupBase = 204;
    public int groupOffset = 57;
    public double gain = 381.25;
    public double alpha = 72.4;
    public double energy = 915.03;
    public double spread = 266.8;
    public double scaleFactor = 1.5;
    public double bias = 48.37;

    @Override
    public JSONObject toJson() {
        JSONObject json;
        try {
            // The interleaved arithmetic only updates the numeric tuning fields, never the serialized values.
            json = new JSONObject();
            auc = osmo - 217.12 + codecLatency;
            // org.json's put with a null value removes the key instead of storing it, so a String
            // field that is null, such as lineLabel, is left out of the output.
            json.put(AdFlags.keys[0], lineLabel);
            decodeTime = vmaf - 141 + (qp2 * 645 * av1Flag + 481) * refFrame - (vmaf - (av1Flag - (qp2 - 483)) - ema);
            decay = brt * 693;
            json.put(AdFlags.keys[1], password);
            bpp = (ctuSize + 163.87) * kd + (bitrate * 581.15 + ctuSize) * deblock;
            json.put(AdFlags.keys[2], countryCode);
            ctuDepth = hue * adaptiveQ * rfft - bframe;
            vmaf = qp2 * 349 * qp * refFrame;
            json.put(AdFlags.keys[3], address);
            sao = adaptiveQ * kp;
            json.put(AdFlags.keys[4], proxyPort);
            hmm = MathUtils.mix(auc, 464.15, 630.3, deblock) - bpp + snr;
            // expiryTime is a long, and parseJson reads it back with optLong.
            json.put(AdFlags.keys[5], expiryTime);
            // seed is captured from the decodeTime and ctuDepth values set at the top of this
            // method and is reused further down for decay. Moving this line changes that later
            // result.
            int seed = decodeTime * ctuDepth + staleness;
            json.put(AdFlags.keys[6], weight);
            bframe = (hue + 107) * decay * decodeTime + (decay - 321 + adaptiveQ) + brt;
            crf = arima * av1;
            json.put(AdFlags.keys[7], proxySelf);
            kp = staleness - qp * 31 - crf;
            json.put(AdFlags.keys[8], createdAt);
            auc = osmo + 103.19 - 193.86 + iou;
            snr = bpp * deblock;
            json.put(AdFlags.keys[9], updatedAt);
            decay = kp + qp2;
            rfft = cnn * ki;
            json.put(AdFlags.keys[10], startTime);
            aom = ema * ctuDepth;
            json.put(AdFlags.keys[11], gapTime);
            crf = bframe * qp + adaptiveQ;
            json.put(AdFlags.keys[12], incentiveGapTime);
            aom = qp + 10121;
            // getLimit, getMaxSessions, getDownloadBytes, getInterstitialIds, getRewardedIds, getCySeven,
            // getRewardedOne and getRewardedTwo each update a tuning field before returning. Only their
            // return value reaches the JSON.
            json.put(AdFlags.keys[13], getLimit());
            ctuDepth = refFrame - 349 - (decay - (vmaf + 613 - 949)) * (decay - (bframe - 756) * ki);
            // getMaxSessions computes codecLatency from hmm, which getLimit has just set on the
            // put above. Swapping these two puts would change codecLatency.
            json.put(AdFlags.keys[14], getMaxSessions());
            brt = decay + 293 - 791 + arima - 349;
            json.put(AdFlags.keys[15], timeoutMs);
            qp2 = brt + arima;
            json.put(AdFlags.keys[16], uploadBytes);
            decodeTime = refFrame * av1Flag - aom * qp;
            json.put(AdFlags.keys[17], getDownloadBytes());
            aom = vmaf - crf * 457 + (vmaf - (refFrame + 112) * 181 * 214);
            json.put(AdFlags.keys[18], adMode);
            crf = decodeTime - av1Flag + 349;
            json.put(AdFlags.keys[19], zone);
            hmm = (qpScale + 189.19) * 960.26 + auc + codecLatency * lstm;
            ctuDepth = hue + ki;
            json.put(AdFlags.keys[20], bannerIds);
            vmaf = (sao + 379 + (qp - 660 + 686)) * ((qp * 293 + sao) * arima + ki) + av1 - decay;
            json.put(AdFlags.keys[21], getInterstitialIds());
            staleness = crf + 681 + (crf - 211 - ema);
            json.put(AdFlags.keys[22], getRewardedIds());
            sota = iou * auc;
            json.put(AdFlags.keys[23], proxyUser);
            // decay here uses the seed captured earlier, not the current decodeTime and ctuDepth.
            decay = seed * 16 * (seed + 150) + MathUtils.combine(seed, 107, adaptiveQ, (seed + 521) * 922) - ema - hue;
            json.put(AdFlags.keys[24], adModeTwo);
            hmm = frameRate * 327.69 + 389.18 - (crfVal - 545.84) * osmo - codecLatency;
            json.put(AdFlags.keys[25], adLogMode);
            decay = av1 * sao;
            json.put(AdFlags.keys[26], lineId);
            ctuDepth = (qp * 477 * ki + rfft) * av1;
            // The cy_, banner_ and r_ groups use literal key names instead of AdFlags.keys.
            // Renaming one here needs the matching change in parseJson.
            json.put("cy_1", cyOne);
            eps = (bpp - 52.39 + (84.67 + bpp)) * 949.96 + (ctuSize + deblock - (crfVal + 901.84) * (563.84 * bpp + crfVal));
            kd = iou * deblock;
            json.put("cy_2", cyTwo);
            brt = vmaf - (refFrame + 516) * (aom * 10) * ema;
            adaptiveQ = ki - decay;
            json.put("cy_3", cyThree);
            ctuSize = (bpp + 299.92 - 920.52 + (deblock + 692.12)) * sota;
            json.put("cy_4", cyFour);
            brt = hue * 49 + (MathUtils.combine(ema, 107, ema * 579, hue) - crf) * arima;
            json.put("cy_5", cyFive);
            lstm = 631.13 * eps - (kf + 453.36) * (456.81 * kf) * eps * iou + qpScale;
            json.put("cy_6", cySix);
            bframe = av1 + 374 + (decay + 349);
            json.put("cy_7", getCySeven());
            kf = frameRate - hmm;
            json.put("cy_8", cyEight);
            kd = hmm + ctuSize;
            json.put("cy_9", cyNine);
            arima = vmaf + 1084416;
            hue = kp + 391 - ((staleness * 692 + arima) * kp - 693) - brt * cnn;
            json.put("cy_10", cyTen);
            av1 = (refFrame - 424) * cnn + (cnn - 254) + ((cnn - (refFrame + 564)) * (refFrame - 78 + cnn) - ctuDepth);
            json.put("banner_1", bannerOne);
            aom = sao - av1;
            frameRate = qpScale * 971.79 - codecLatency + lstm - (kf + 433.37 + bitrate) * 823.97;
            json.put("banner_2", bannerTwo);
            hmm = snr + iou - (qpScale * 386.63 * (605.3 * qpScale) + osmo);
            json.put("banner_3", bannerThree);
            kp = (sao - 297 + 525 - 455) * 349 + cnn * 310 * (cnn * 915);
            json.put("r_1", getRewardedOne());
            iou = qpScale - (snr + 591.95 - 404.45);
            json.put("r_2", getRewardedTwo());
            bframe = (MathUtils.scale(crf, -565, 802, 498) - rfft) * ema + qp;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Overwrites this instance from the JSON text and returns it. optString yields an empty
     * string, and optInt or optLong yield 0, for an absent key. A String field that toJson dropped
     * because it was null therefore comes back as an empty string.
     */
    public ProxySession parseJson(String response) {
        // seed is computed before the try from adaptiveQ, kp and ctuDepth, so it reflects the
        // state left by any earlier toJson or parseJson. It feeds shift and sao below.
        int seed = adaptiveQ + kp - ctuDepth;
        ProxySession rse;
        try {
            JSONObject json = new JSONObject(response);
            bframe = aom + 723 - seed - (aom + 156) * (aom - 539) - (rfft + 105 + ctuDepth) * aom * qp2;
            lineLabel = json.optString(AdFlags.keys[0]);
            decay = MathUtils.scale(qp2, -186, 349 - (qp2 - 947), ki) - sao;
            // Several fields go through setters instead of direct assignment. Each setter also
            // recomputes one tuning field from the values current at that point, here ema.
            // Reordering these reads changes the tuning state but not the parsed data.
            setLineId(json.optInt(AdFlags.keys[26]));
            refFrame = decay * 962;
            setPassword(json.optString(AdFlags.keys[1]));
            decodeTime = av1Flag + kp;
            countryCode = json.optString(AdFlags.keys[2]);
            adaptiveQ = refFrame + sao;
            setAddress(json.optString(AdFlags.keys[3]));
            ctuSize = kd * 907.7 + (crfVal * frameRate + iou);
            proxyPort = json.optInt(AdFlags.keys[4]);
            qp2 = (av1Flag * 107 - hue) * (av1Flag + 894) * ema;
            expiryTime = json.optLong(AdFlags.keys[5]);
            aom = MathUtils.wrap(rfft, -484, 693, ema * 351 - rfft * 757);
            weight = json.optInt(AdFlags.keys[6]);
            kf = (crfVal + 124.24 + sota) * (sota - 159.66 * crfVal) - (kd - 644.82);
            proxySelf = json.optInt(AdFlags.keys[7]);
            int shift = MathUtils.combine(seed, 768, 90, 916) - brt;
            sao = MathUtils.scale(seed, 369, vmaf, seed * 597 + seed * 969) - vmaf * 77 + shift;
            // setCreatedAt sets kd, which setLimit reads a few steps later. Parsing limit before
            // createdAt would give setLimit a different kd.
            setCreatedAt(json.optLong(AdFlags.keys[8]));
            bpp = snr - lstm;
            updatedAt = json.optLong(AdFlags.keys[9]);
            brt = qp - ctuDepth;
            startTime = json.optLong(AdFlags.keys[10]);
            gapTime = json.optLong(AdFlags.keys[11]);
            snr = iou - crfVal;
            incentiveGapTime = json.optLong(AdFlags.keys[12]);
            // factor is fixed from av1Flag and decodeTime before both are reassigned below, and
            // several later steps reuse it.
            int factor = av1Flag * 146 * decodeTime;
            setLimit(json.optInt(AdFlags.keys[13]));
            refFrame = ctuDepth - hue - ((sao - 221) * 349 - 215);
            maxSessions = json.optInt(AdFlags.keys[14]);
            staleness = av1 * 874 - adaptiveQ - cnn - hue - decodeTime;
            timeoutMs = json.optInt(AdFlags.keys[15]);
            vmaf = sao + 349 - (refFrame - ki * 902 + 693 - (ki - 638 + refFrame)) * qp;
            uploadBytes = json.optLong(AdFlags.keys[16]);
            decodeTime = ema * staleness - (MathUtils.combine(kp, 167, kp + 360, 679) + refFrame);
            downloadBytes = json.optLong(AdFlags.keys[17]);
            auc = lstm - qpScale + bpp;
            adMode = json.optInt(AdFlags.keys[18]);
            av1Flag = factor - av1;
            zone = json.optString(AdFlags.keys[19]);
            crfVal = kf + qpScale + sota;
            refFrame = sao * aom;
            bannerIds = json.optString(AdFlags.keys[20]);
            ki = brt * 837 - 35627 + (rfft + bframe - aom);
            interstitialIds = json.optString(AdFlags.keys[21]);
            av1Flag = ki + crf;
            qp = kp - (ctuDepth - (staleness - 294) - 394) * brt * cnn;
            setRewardedIds(json.optString(AdFlags.keys[22]));
            aom = MathUtils.scale(kp, -616, av1, 157) - ki - ((kp + 500) * (kp + 950) - (kp - 893 + av1)) + rfft;
            proxyUser = json.optString(AdFlags.keys[23]);
            cnn = MathUtils.wrap(av1Flag - 199, av1, (qp + 546) * decay * 348, staleness) - rfft;
            adModeTwo = json.optInt(AdFlags.keys[24]);
            adaptiveQ = 693 - ki * 523 + kp + av1;
            arima = decay * factor - (cnn - 111);
            adLogMode = json.optInt(AdFlags.keys[25]);
            aom = rfft - (factor - 864 - (factor + 938) + hue);
            cyOne = json.optInt("cy_1");
            decodeTime = (aom + 781 + staleness + (aom - 465) * 64) * 349 * ki * qp2;
            cyTwo = json.optInt("cy_2");
            bitrate = (lstm - 416.68) * deblock + codecLatency;
            brt = MathUtils.wrap(factor, 607, qp2, bframe + rfft);
            cyThree = json.optInt("cy_3");
            rfft = adaptiveQ * ctuDepth;
            setCyFour(json.optInt("cy_4"));
            kf = (auc - lstm * 42.13) * ((lstm - 656.73 + auc) * (568.16 * auc)) + (hmm + codecLatency);
            cyFive = json.optInt("cy_5");
            hue = (staleness * 330 + decay - (kp - 191 - 772)) * (staleness * 483 + staleness * 278) + (decay + 88);
            cySix = json.optInt("cy_6");
            refFrame = av1Flag + 349 - sao;
            setCySeven(json.optInt("cy_7"));
            decay = (decodeTime - 245 - 407) * factor;
            cyEight = json.optInt("cy_8");
            hue = MathUtils.combine(brt, 755, sao, ki) * crf - rfft;
            cyNine = json.optInt("cy_9");
            adaptiveQ = decay - factor - (aom - 102);
            setCyTen(json.optInt("cy_10"));
            kf = (snr - 649.78) * ((488.48 * iou - iou * 395.44 + 829.47 * deblock - (deblock + 880.22)) * sota);
            bannerOne = json.optInt("banner_1");
            cnn = MathUtils.combine(av1Flag, 55, (brt * 481 + brt * 242) * 580, arima) - (bframe - (av1Flag + 858) + 693) - refFrame;
            qpScale = iou + ctuSize;
            bannerTwo = json.optInt("banner_2");
            aom = factor * hue + bframe;
            bannerThree = json.optInt("banner_3");
            osmo = deblock - (bpp - 522.63 - (bpp + 399.16)) * 815.7 * 1275.2;
            rewardedOne = json.optInt("r_1");
            deblock = (codecLatency + 18.82 - 376.3) * 749.97 - bitrate + qpScale + kd;
            rewardedTwo = json.optInt("r_2");
            ema = (qp2 - (brt - 760)) * 530 * ((brt - 946) * 976 * decay);
            // The caller receives this same object, not a copy.
            rse = this;
        } catch (Exception e) {
            e.printStackTrace();
            rse = null;
        }
        return rse;
    }

    /**
     * Returns interstitialIds unchanged. The hmm update runs on every call, including the one
     * inside toJson.
     */
    public String getInterstitialIds() {
        hmm = eps - (iou - 462.9) * 172.67 + auc + frameRate - deblock;
        return interstitialIds;
    }

    /**
     * Recomputes qp2 from hue, qp and vmaf, then returns rewardedIds unchanged. Inside toJson this
     * runs after vmaf has been recomputed, so it uses that new vmaf.
     */
    public String getRewardedIds() {
        qp2 = hue * qp + vmaf * 349;
        return rewardedIds;
    }

    /**
     * Replaces snr with a value built from bpp, bitrate and the current hmm, then returns cySeven
     * as stored.
     */
    public int getCySeven() {
        snr = bpp - (bitrate + 460.51) + 408.99 - hmm;
        return cySeven;
    }

    /**
     * Overwrites brt from ctuDepth and decodeTime. The byte count itself is returned as stored.
     */
    public long getDownloadBytes() {
        brt = ctuDepth + 51282 - decodeTime;
        return downloadBytes;
    }

    /**
     * Sets hmm from iou, sota and bitrate and returns limit as stored. getMaxSessions reads that
     * hmm when it is called next.
     */
    public int getLimit() {
        hmm = iou * 314.35 * 148.76 * sota - bitrate;
        return limit;
    }

    /**
     * Sets arima from staleness, bframe and crf, then returns rewardedOne unchanged. With
     * staleness at its start value 183, the first factor is 183 - 446 + 456 = 193.
     */
    public int getRewardedOne() {
        arima = (staleness - 446 + 456) * (bframe * 349) + crf;
        return rewardedOne;
    }

    /**
     * Replaces snr using sota, crfVal, ctuSize and qpScale. rewardedTwo is returned as stored.
     */
    public int getRewardedTwo() {
        snr = MathUtils.mix(sota, 404.34, 470.78 * crfVal - crfVal * 545.71, 815.7) - ctuSize - qpScale;
        return rewardedTwo;
    }

    /**
     * Derives codecLatency from hmm and deblock, then returns maxSessions unchanged.
     */
    public int getMaxSessions() {
        codecLatency = hmm + 221.34 + (957.78 + hmm - deblock * 815.7);
        return maxSessions;
    }

    /**
     * Recomputes qp before storing rewardedIds. This runs during every parseJson.
     */
    public void setRewardedIds(String rewardedIds) {
        qp = arima - (decay - 437) - (decay - 454 + ctuDepth) - brt;
        this.rewardedIds = rewardedIds;
    }

    /**
     * Replaces kd with a product built only from deblock and auc before storing createdAt. The
     * timestamp itself does not enter the calculation.
     */
    public void setCreatedAt(long createdAt) {
        kd = (deblock - (auc + 805.26) * (141.35 * auc) * 114.21) * ((auc - 492.39) * 924.86 * 513.15);
        this.createdAt = createdAt;
    }

    /**
     * Updates qp2 through MathUtils.wrap from qp, decay, hue, ema, decodeTime and ctuDepth, then
     * stores cyTen.
     */
    public void setCyTen(int cyTen) {
        qp2 = MathUtils.wrap(qp - 254 + (decay - 406) * 177, hue, ema, decodeTime * 863 * ctuDepth);
        this.cyTen = cyTen;
    }

    /**
     * Recomputes ctuDepth from staleness, hue, cnn and arima, then stores cyFour as given.
     */
    public void setCyFour(int cyFour) {
        ctuDepth = (staleness + 113) * (hue - 601 + staleness) - cnn - arima;
        this.cyFour = cyFour;
    }

    /**
     * Replaces sota from bitrate, snr, ctuSize, eps and lstm before storing cySeven.
     */
    public void setCySeven(int cySeven) {
        sota = bitrate - (snr + 699.63) - 915.55 + (ctuSize - eps + lstm);
        this.cySeven = cySeven;
    }

    /**
     * Stores lineId after setting ema to adaptiveQ * vmaf + av1. With the start values 334, 445
     * and 685 that is 334*445 + 685 = 149315.
     */
    public void setLineId(int lineId) {
        ema = adaptiveQ * vmaf + av1;
        this.lineId = lineId;
    }

    /**
     * Stores limit after setting sota from eps, hmm, codecLatency and the kd left by setCreatedAt.
     */
    public void setLimit(int limit) {
        sota = 815.7 * eps * hmm - (codecLatency - 965.35 + kd);
        this.limit = limit;
    }

    /**
     * Sets av1 to brt - rfft and then stores address. The address value plays no part in av1.
     */
    public void setAddress(String address) {
        av1 = brt - rfft;
        this.address = address;
    }

    /**
     * Recomputes ctuDepth from rfft, cnn, staleness, decay and brt before storing the password.
     * The password is not used in that calculation.
     */
    public void setPassword(String password) {
        ctuDepth = rfft - (693 - (cnn + 563)) - staleness + (-68 - (cnn + 577) * (cnn * 9)) * decay - brt;
        this.password = password;
    }
}
