package msp;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Backend replacement: the user's vehicles. A plate belongs to the user who bound it (a plate
 * bound by anyone is refused); a user binds at most five; the first becomes the default and, when
 * the default goes, the first left takes its place. Balance auto-deduction is on (1) or off (2)
 * per plate and turns on only with a balance above zero. Each plate orders the third-party
 * deduction channels (1 WeChat, 2 Alipay, 3 ICBC) and switches them as a whole. A channel is
 * opened in its own app (WeChat, Alipay, ICBC's page), none of which reports back here, so every
 * plate of a signable colour stays "to open". Deduction orders belong to this area alone (reset()
 * forgets them).
 */
public class VehicleEndpoints implements Routes.Area {

    public static final int MAX_PLATES = 5;
    /** The plate is not the user's, or the number is not a plate. */
    public static final int BAD_PLATE = 20101;
    public static final int PLATE_BOUND = 20102;
    public static final int TOO_MANY_PLATES = 20103;

    /** The channels in their default order: type, name. */
    private static final Object[][] CHANNELS = {{1, "微信车主服务"}, {2, "支付宝代扣"}, {3, "工商银行代扣"}};
    /** Colours the channels sign: blue, yellow, new energy. */
    private static final List<Integer> SIGNABLE_COLORS = Arrays.asList(1, 2, 5);

    private static final String PROVINCES = "京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼";
    /** Seven characters; new energy plates (colour 5) have eight. */
    private static final Pattern PLATE = Pattern.compile("[" + PROVINCES + "][A-Z][A-Z0-9]{4}[A-Z0-9学警挂港澳领使试]");
    private static final Pattern NEW_ENERGY_PLATE = Pattern.compile("[" + PROVINCES + "][A-Z][A-Z0-9]{6}");

    /** Each plate's channel order and whether its third-party deduction is on, by plate id. */
    private final Map<Integer, List<Integer>> orders = new HashMap<>();
    private final Map<Integer, Integer> active = new HashMap<>();

    @Override
    public void register(Routes routes) {
        routes.withToken("v2/mobile/bindLicensePlate", VehicleEndpoints::bindLicensePlate);
        routes.withToken("v2/mobile/getAllPlateInfo",
                call -> Json.page(plates(call.user().plates)));
        routes.withToken("v2/mobile/changeLicensePlate", VehicleEndpoints::changeLicensePlate);
        routes.withToken("v2/mobile/deleteLicensePlate", VehicleEndpoints::deleteLicensePlate);
        routes.withToken("v1/mobile/getUserVehicleDetailInfo", VehicleEndpoints::getUserVehicleDetailInfo);
        routes.withToken("v1/mobile/changeBalanceAutoDeductionState",
                VehicleEndpoints::changeBalanceAutoDeductionState);
        routes.withToken("v1/mobile/getOrderedDeductionList", this::getOrderedDeductionList);
        routes.withToken("v1/mobile/setCustomDeductionOrder", this::setCustomDeductionOrder);
        routes.withToken("v1/mobile/getAllPlateDeductionInfo", VehicleEndpoints::getAllPlateDeductionInfo);
        routes.withToken("v1/mobile/getWXCarServiceMiniProgramReqParams",
                VehicleEndpoints::getWXCarServiceMiniProgramReqParams);
        routes.page("v1/mobile/openICBCWithholding", VehicleEndpoints::openICBCWithholding);
    }

    @Override
    public void reset() {
        orders.clear();
        active.clear();
    }

    /** Whether the number is a plate of the colour: 8 characters for new energy, else 7. */
    public static boolean isPlate(String plateNo, int plateColor) {
        return (plateColor == 5 ? NEW_ENERGY_PLATE : PLATE).matcher(plateNo).matches();
    }

    private static List<Map<String, Object>> plates(List<State.Plate> plates) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Plate plate : plates) {
            list.add(AccountEndpoints.plate(plate));
        }
        return list;
    }

    private static Object bindLicensePlate(Call call) {
        State.User user = call.user();
        String plateNo = call.required("plateNo");
        int plateColor = call.requiredInt("plateColor");
        if (!isPlate(plateNo, plateColor)) {
            throw new MspError(BAD_PLATE, "车牌号格式不正确");
        }
        for (State.User owner : call.state.users) {
            if (AccountEndpoints.ownsPlate(owner, plateNo)) {
                throw new MspError(PLATE_BOUND, owner == user ? "该车辆已添加" : "该车牌已被其他用户绑定");
            }
        }
        if (user.plates.size() >= MAX_PLATES) {
            throw new MspError(TOO_MANY_PLATES, "最多可添加" + MAX_PLATES + "辆车");
        }
        int plateId = 0;
        for (State.User owner : call.state.users) {
            for (State.Plate plate : owner.plates) {
                plateId = Math.max(plateId, plate.plateId);
            }
        }
        State.Plate plate = new State.Plate();
        plate.plateId = plateId + 1;
        plate.plateNo = plateNo;
        plate.plateColor = plateColor;
        plate.isDefault = user.plates.isEmpty() ? 1 : 0;
        Object deductionEnable = call.state.appConfig.get("deductionEnable");
        plate.deductionState = deductionEnable != null && ((Number) deductionEnable).intValue() == 1
                && user.balance > 0 ? 1 : 2;
        user.plates.add(plate);
        return AccountEndpoints.plate(plate);
    }

    /** The user's plate of the id; another's or an unknown one is BAD_PLATE. */
    private static State.Plate plate(Call call, Integer plateId) {
        for (State.Plate plate : call.user().plates) {
            if (plateId != null && plate.plateId == plateId) {
                return plate;
            }
        }
        throw new MspError(BAD_PLATE, "车辆不存在");
    }

    private static State.Plate plateByNo(Call call, String plateNo) {
        for (State.Plate plate : call.user().plates) {
            if (plate.plateNo.equals(plateNo)) {
                return plate;
            }
        }
        throw new MspError(BAD_PLATE, "车辆不存在");
    }

    private static Object changeLicensePlate(Call call) {
        State.Plate plate = plate(call, call.integer("plateId"));
        Integer isDefault = call.integer("isDefault");
        if (isDefault != null && isDefault == 1) {
            for (State.Plate other : call.user().plates) {
                other.isDefault = other == plate ? 1 : 0;
            }
        }
        return AccountEndpoints.plate(plate);
    }

    private static Object deleteLicensePlate(Call call) {
        List<State.Plate> gone = new ArrayList<>();
        for (String plateId : call.required("plateIds").split(",")) {
            try {
                gone.add(plate(call, Integer.valueOf(plateId.trim())));
            } catch (NumberFormatException e) {
                throw new MspError(MspError.BAD_PARAM, "参数错误 plateIds");
            }
        }
        List<State.Plate> plates = call.user().plates;
        plates.removeAll(gone);
        if (!plates.isEmpty() && call.user().defaultPlate().isDefault != 1) {
            plates.get(0).isDefault = 1;
        }
        return null;
    }

    private static Object getUserVehicleDetailInfo(Call call) {
        State.Plate plate = plate(call, call.integer("plateId"));
        return Json.obj("plateId", plate.plateId, "plateNo", plate.plateNo, "plateColor", plate.plateColor,
                "plateDeductionState", plate.deductionState);
    }

    /** Turning on needs a balance above zero; a refusal keeps the state and explains. */
    private static Object changeBalanceAutoDeductionState(Call call) {
        State.Plate plate = plateByNo(call, call.required("plateNo"));
        int state = call.requiredInt("deductionState");
        if (state != 1 && state != 2) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 deductionState");
        }
        if (state == 1 && call.user().balance <= 0) {
            return Json.obj("deductionState", plate.deductionState, "explain", "账户余额不足，请先充值再开通余额自动扣费");
        }
        plate.deductionState = state;
        return Json.obj("deductionState", state);
    }

    private List<Integer> order(State.Plate plate) {
        List<Integer> order = orders.get(plate.plateId);
        if (order == null) {
            order = new ArrayList<>();
            for (Object[] channel : CHANNELS) {
                order.add((Integer) channel[0]);
            }
        }
        return order;
    }

    private Object getOrderedDeductionList(Call call) {
        State.Plate plate = plate(call, call.integer("plateId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int type : order(plate)) {
            list.add(Json.obj("deductionType", type, "deductionName", CHANNELS[type - 1][1]));
        }
        return Json.obj("isActive", active.getOrDefault(plate.plateId, 0), "list", list);
    }

    /** order: every channel type once, comma-separated, first to be charged first. */
    private Object setCustomDeductionOrder(Call call) {
        State.Plate plate = plate(call, call.integer("plateId"));
        int isActive = call.requiredInt("isActive");
        List<Integer> order = new ArrayList<>();
        try {
            for (String type : call.required("order").split(",")) {
                order.add(Integer.valueOf(type.trim()));
            }
        } catch (NumberFormatException e) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 order");
        }
        if (order.size() != CHANNELS.length || !new HashSet<>(order).equals(new HashSet<>(order(plate)))) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 order");
        }
        orders.put(plate.plateId, order);
        active.put(plate.plateId, isActive == 1 ? 1 : 0);
        return null;
    }

    /** Each plate's state for the channel (1 WeChat, which needs the signed-in openId, 2 Alipay). */
    private static Object getAllPlateDeductionInfo(Call call) {
        int type = call.requiredInt("deductionType");
        if (type == 1) {
            call.required("openId");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Plate plate : call.user().plates) {
            boolean signable = SIGNABLE_COLORS.contains(plate.plateColor);
            list.add(Json.obj("plateNo", plate.plateNo, "deductionState", 0,
                    "isSupportOpen", signable ? 1 : 0, "isSupportClose", 0,
                    "openExplain", signable ? null : "该车牌颜色暂不支持开通代扣"));
        }
        return Json.page(list);
    }

    /** The mini-program page that signs the plate for the WeChat user. */
    private static Object getWXCarServiceMiniProgramReqParams(Call call) {
        State.Plate plate = plateByNo(call, call.required("plateNo"));
        String openId = call.required("openId");
        call.required("accessToken");
        if (!SIGNABLE_COLORS.contains(plate.plateColor)) {
            throw new MspError(BAD_PLATE, "该车牌颜色暂不支持开通代扣");
        }
        return Json.obj("path", "pages/sign/index?plateNo=" + plate.plateNo + "&openId=" + openId);
    }

    /** The ICBC withholding page for the signed link's user. */
    private static Object openICBCWithholding(Call call) {
        State.User user = call.state.userById(Long.parseLong(call.required("userId")));
        if (user == null) {
            throw new MspError(MspError.BAD_PARAM, "用户不存在");
        }
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>工商银行代扣</title></head><body>")
                .append("<h3>开通工商银行无感支付</h3><p>账户：").append(user.phone).append("</p><ul>");
        for (State.Plate plate : user.plates) {
            page.append("<li>").append(plate.plateNo).append("</li>");
        }
        return new Routes.Page("text/html; charset=utf-8",
                page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
    }
}
