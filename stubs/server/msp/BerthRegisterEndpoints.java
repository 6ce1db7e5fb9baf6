package msp;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Backend replacement: registering a parked car at a berth, and robot (AGV) parking. Registering
 * opens a parking record (State.records, with the berth and no end yet) for one of the user's
 * plates and holds the preset amount (HomeEndpoints) from the balance as the record's pre-charge;
 * a berth is occupied while such a record is open at it (HomeEndpoints answers
 * hasRegisteredBerth from the same records). A berth another car is registered at is answered with
 * the app's confirmation (hasOccupy 0 by location, alarmType 1 by input); registering anyway ends
 * that car's record. A robot works in robot lots (parkingType 3, as the map's markers have it), one
 * car at a time per lot, and moves on one stage each time the app asks for its progress: waiting,
 * parking, parked; the lot's parking code, scanned, leads there (parkingCode, for extractQRCode).
 */
public class BerthRegisterEndpoints implements Routes.Area {

    public static final int NO_BERTH = 20301;
    public static final int NO_PLATE = 20302;
    public static final int PLATE_PARKED = 20303;
    public static final int ROBOT_UNAVAILABLE = 20304;
    /** A lot's parking code, posted at the lot for the app to scan, is this and the lot's id. */
    public static final String PARKING_CODE = "MSPPARK-";

    private static final String[] ROBOT_STAGES = {"停车机器人正在前往车辆位置", "停车机器人已载车，正在入库", "车辆已停放入库"};

    /** A robot's job: the user it parks for and the stage reached (-1 before the first query). */
    private static class RobotJob {
        long userId;
        int stage = -1;
    }

    /** Robot jobs by lot. */
    private final Map<Integer, RobotJob> robots = new HashMap<>();

    @Override
    public void register(Routes routes) {
        routes.withToken("v1/mobile/registerBerthByLocate", BerthRegisterEndpoints::registerBerthByLocate);
        routes.withToken("v1/mobile/getParkingListByBerthNum", BerthRegisterEndpoints::getParkingListByBerthNum);
        routes.withToken("v1/mobile/registerBerthByInput", BerthRegisterEndpoints::registerBerthByInput);
        routes.withToken("v1/mobile/launchAGV", this::launchAGV);
        routes.withToken("v1/mobile/getAGVFetchingProcessInfo", this::getAGVFetchingProcessInfo);
    }

    /** The open record of a car registered at the lot's berth, or null. */
    public static State.Record registeredAt(State state, int parkId, String berthNo) {
        for (State.Record record : state.records) {
            if (record.parkEndTime == null && record.parkId == parkId && berthNo.equals(record.berthNo)) {
                return record;
            }
        }
        return null;
    }

    private static State.Berth berth(State.Lot lot, String berthNo) {
        for (State.Floor floor : lot.floors) {
            for (State.Berth berth : floor.berths) {
                if (berth.berthNo.equalsIgnoreCase(berthNo)) {
                    return berth;
                }
            }
        }
        return null;
    }

    /**
     * Registers the plate at the berth unless another car is registered there and the user has
     * not confirmed (answers false then).
     */
    private static boolean register(Call call, boolean confirmed) {
        State state = call.state;
        State.Lot lot = state.lot(call.requiredInt("parkId"));
        String berthNo = call.required("berthNo");
        State.Berth berth = lot == null ? null : berth(lot, berthNo);
        if (berth == null) {
            throw new MspError(NO_BERTH, "泊位" + berthNo + "不存在");
        }
        String plateNo = call.text("plateNo");
        if (plateNo == null || plateNo.isEmpty()) {
            throw new MspError(NO_PLATE, "请选择车牌");
        }
        if (!AccountEndpoints.ownsPlate(call.user(), plateNo)) {
            throw new MspError(NO_PLATE, "请先添加该车辆");
        }
        for (State.Record record : state.records) {
            if (record.berthNo != null && record.parkEndTime == null && record.plateNo.equals(plateNo)) {
                throw new MspError(PLATE_PARKED, "该车辆已登记在泊位" + record.berthNo);
            }
        }
        State.Record other = registeredAt(state, lot.parkId, berth.berthNo);
        if (other != null && !confirmed) {
            return false;
        }
        state.payByBalance(call.user(), HomeEndpoints.PRESET_AMOUNT, "路侧停车预付");
        String now = state.timeText(state.now());
        if (other != null) {
            other.parkEndTime = now;
        }
        State.Record record = new State.Record();
        record.uniqueId = "R" + state.now() + state.records.size();
        record.parkId = lot.parkId;
        record.berthNo = berth.berthNo;
        record.plateNo = plateNo;
        record.plateColor = call.requiredInt("plateColor");
        record.parkStartTime = now;
        record.preCharge = HomeEndpoints.PRESET_AMOUNT;
        state.records.add(record);
        return true;
    }

    private static Object registerBerthByLocate(Call call) {
        Integer isForce = call.integer("isForce");
        return Json.obj("hasOccupy", register(call, isForce != null && isForce == 1) ? 1 : 0);
    }

    private static Object registerBerthByInput(Call call) {
        Integer alarmType = call.integer("alarmType");
        if (register(call, alarmType != null && alarmType == 1)) {
            return Json.obj("alarmType", 0);
        }
        return Json.obj("alarmType", 1, "alarmMsg", "泊位" + call.text("berthNo") + "已有车辆登记，确认停在该泊位吗？");
    }

    /** The lots holding a berth of the number, nearest first when the user's point is given. */
    private static Object getParkingListByBerthNum(Call call) {
        String berthNo = call.required("berthNo");
        Double lat = number(call, "latitude");
        Double lng = number(call, "longitude");
        List<Map<String, Object>> lots = new ArrayList<>();
        for (State.Lot lot : call.state.lots) {
            if (berth(lot, berthNo) != null) {
                Integer distance = lat == null || lng == null ? null : ParkingEndpoints.distance(lat, lng,
                        Double.parseDouble(lot.latitude), Double.parseDouble(lot.longitude));
                lots.add(Json.obj("parkId", lot.parkId, "parkingName", lot.parkingName, "parkingAddr",
                        lot.parkingAddr, "latitude", lot.latitude, "longitude", lot.longitude,
                        "parkingType", lot.parkingType, "distance", distance));
            }
        }
        lots.sort(Comparator.comparing(lot -> (Integer) lot.getOrDefault("distance", 0)));
        return Json.page(lots);
    }

    private static Double number(Call call, String name) {
        try {
            return call.has(name) ? Double.valueOf(call.text(name)) : null;
        } catch (NumberFormatException e) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 " + name);
        }
    }

    @Override
    public void reset() {
        robots.clear();
    }

    /**
     * What extractQRCode answers for a lot's parking code (PARKING_CODE and the lot's id): busiType
     * 2 with the lot for a robot lot; null when the code is no lot's.
     */
    public static Map<String, Object> parkingCode(State state, String code) {
        State.Lot lot = null;
        try {
            lot = code.startsWith(PARKING_CODE) ? state.lot(Integer.parseInt(code.substring(PARKING_CODE.length()))) : null;
        } catch (NumberFormatException e) {
            // not a lot's code
        }
        if (lot == null) {
            return null;
        }
        if (lot.parkingType != 3) {
            throw new MspError(ROBOT_UNAVAILABLE, "该停车场不支持机器人停车");
        }
        return Json.obj("busiType", 2, "parkId", lot.parkId);
    }

    /** launchCmd 1 parks the user's car; the lot's robot must be free (or done). */
    private Object launchAGV(Call call) {
        State.Lot lot = call.state.lot(call.requiredInt("parkId"));
        if (lot == null || lot.parkingType != 3) {
            throw new MspError(ROBOT_UNAVAILABLE, "该停车场不支持机器人停车");
        }
        if (call.requiredInt("launchCmd") != 1) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 launchCmd");
        }
        RobotJob job = robots.get(lot.parkId);
        if (job != null && job.stage < ROBOT_STAGES.length - 1 && job.userId != call.user().userId) {
            throw new MspError(ROBOT_UNAVAILABLE, "停车机器人正在为其他车辆服务，请稍后再试");
        }
        job = new RobotJob();
        job.userId = call.user().userId;
        robots.put(lot.parkId, job);
        return null;
    }

    private Object getAGVFetchingProcessInfo(Call call) {
        RobotJob job = robots.get(call.requiredInt("parkId"));
        if (job == null || job.userId != call.user().userId) {
            throw new MspError(ROBOT_UNAVAILABLE, "未启动停车机器人");
        }
        job.stage = Math.min(job.stage + 1, ROBOT_STAGES.length - 1);
        return Json.obj("processState", job.stage, "processDesc", ROBOT_STAGES[job.stage]);
    }
}
