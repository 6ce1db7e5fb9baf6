/*
 * Parking-lock endpoints act on the locks in the shared State, finding a lock by its code through
 * lock(state, code), or through owned() when only the owner may act. Each endpoint then checks the
 * caller's role from role() before changing the owner, the beneficiary ids or the share settings.
 * checkShareOpen guards every new beneficiary with shareLive, which compares endValidDate to
 * today's yyyy-MM-dd as text, and with the share limit. Replies are built by lock(state, lock,
 * role), which leaves out lockMac and lockKey for role 0. ZigBee control only stores the target
 * state in MOVES; the next getZigbeeLockState call removes it, applies it and reports 88, so a
 * second read gives the target.
 */
package msp;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Backend replacement: parking locks. A lock is added by its device code (the adder becomes its
 * owner, roleType 1) or by the share code its owner hands out (a beneficiary, roleType 2, while
 * sharing is on, not past its end date and under its limit); an owner can also add a beneficiary
 * by phone. "Mine" (requestType 1) lists the locks the user owns or was given; "controllable"
 * (0) leaves out shares that are off or ended. A ZigBee lock moves when controlled: it answers 88
 * (moving) to the first state read after the command, then the new state (0 up, 1 down).
 */
public class LockEndpoints implements Routes.Area {

    public static final int LOCK_NOT_FOUND = 10201;
    public static final int LOCK_ADDED = 10202;
    public static final int LOCK_TAKEN = 10203;
    public static final int NOT_OWNER = 10204;
    public static final int SHARE_CLOSED = 10205;
    public static final int SHARE_FULL = 10206;

    static final int MOVING = 88;

    /** The state each moving ZigBee lock is going to (locks live and go with their State). */
    private static final Map<State.Lock, Integer> MOVES = new WeakHashMap<>();

    @Override
    public void register(Routes routes) {
        routes.withToken("v1/mobile/getUserLockList", LockEndpoints::getUserLockList);
        routes.withToken("v1/mobile/deleteLock", LockEndpoints::deleteLock);
        routes.withToken("v1/mobile/getLockInfoByCode", LockEndpoints::getLockInfoByCode);
        routes.withToken("v1/mobile/addLock", LockEndpoints::addLock);
        routes.withToken("v1/mobile/getLockDetailInfo", LockEndpoints::getLockDetailInfo);
        routes.withToken("v1/mobile/changeLockInfo", LockEndpoints::changeLockInfo);
        routes.withToken("v1/mobile/getLockShareCode", LockEndpoints::getLockShareCode);
        routes.withToken("v1/mobile/addLockBeneficiaryByPhone", LockEndpoints::addLockBeneficiaryByPhone);
        routes.withToken("v1/mobile/getLockShareInfo", LockEndpoints::getLockShareInfo);
        routes.withToken("v1/mobile/deleteLockBeneficiary", LockEndpoints::deleteLockBeneficiary);
        routes.withToken("v1/mobile/getLockShareConfiguration", LockEndpoints::getLockShareConfiguration);
        routes.withToken("v1/mobile/setLockShareConfiguration", LockEndpoints::setLockShareConfiguration);
        routes.withToken("v1/mobile/getZigbeeLockState", LockEndpoints::getZigbeeLockState);
        routes.withToken("v1/mobile/controlZigbeeLock", LockEndpoints::controlZigbeeLock);
    }

    private static Object getUserLockList(Call call) {
        State.User user = call.user();
        boolean controllable = "0".equals(call.required("requestType"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (State.Lock lock : call.state.locks) {
            int role = role(lock, user);
            if (role != 0 && (!controllable || role == 1 || shareLive(lock))) {
                list.add(lock(call.state, lock, role));
            }
        }
        return Json.page(list);
    }

    private static Object deleteLock(Call call) {
        State.User user = call.user();
        State.Lock lock = lock(call.state, call.required("lockCode"));
        switch (role(lock, user)) {
            case 1:
                // the lock is free again, its shares end with it
                lock.ownerId = 0;
                lock.beneficiaryIds.clear();
                lock.lockAlias = null;
                lock.lockAddr = null;
                lock.shareCode = null;
                lock.shareState = 2;
                break;
            case 2:
                lock.beneficiaryIds.remove(user.userId);
                break;
            default:
                throw new MspError(LOCK_NOT_FOUND, "车位锁不存在");
        }
        return null;
    }

    /** The lock behind a device code (to own) or a share code (to be given); roleType tells which. */
    private static Object getLockInfoByCode(Call call) {
        State.User user = call.user();
        String code = call.required("code");
        for (State.Lock lock : call.state.locks) {
            if (code.equals(lock.lockCode)) {
                checkNotAdded(lock, user);
                if (lock.ownerId != 0) {
                    throw new MspError(LOCK_TAKEN, "该车位锁已被他人添加");
                }
                return lock(call.state, lock, 1);
            }
            if (code.equals(lock.shareCode)) {
                checkNotAdded(lock, user);
                checkShareOpen(lock);
                return lock(call.state, lock, 2);
            }
        }
        throw new MspError(LOCK_NOT_FOUND, "车位锁不存在");
    }

    private static Object addLock(Call call) {
        State.User user = call.user();
        State.Lock lock = lock(call.state, call.required("lockCode"));
        checkNotAdded(lock, user);
        if (call.requiredInt("roleType") == 1) {
            if (lock.ownerId != 0) {
                throw new MspError(LOCK_TAKEN, "该车位锁已被他人添加");
            }
            lock.ownerId = user.userId;
            lock.lockAlias = call.required("lockAlias");
            lock.lockAddr = call.text("lockAddr");
        } else {
            checkShareOpen(lock);
            lock.beneficiaryIds.add(user.userId);
        }
        return null;
    }

    private static Object getLockDetailInfo(Call call) {
        State.User user = call.user();
        State.Lock lock = lock(call.state, call.required("lockCode"));
        int role = role(lock, user);
        if (role == 0) {
            throw new MspError(LOCK_NOT_FOUND, "车位锁不存在");
        }
        return lock(call.state, lock, role);
    }

    private static Object changeLockInfo(Call call) {
        State.Lock lock = owned(call);
        lock.lockAlias = call.required("lockAlias");
        lock.lockAddr = call.text("lockAddr");
        return null;
    }

    /** The lock's share code; a new one when it has none or reset is 1 (the old one stops working). */
    private static Object getLockShareCode(Call call) {
        State.Lock lock = owned(call);
        Integer reset = call.integer("reset");
        if (lock.shareCode == null || reset != null && reset == 1) {
            lock.shareCode = "SC" + String.format("%08d", (int) (Math.random() * 100000000));
        }
        return Json.obj("shareCode", lock.shareCode, "endValidDate", lock.endValidDate);
    }

    private static Object addLockBeneficiaryByPhone(Call call) {
        State.Lock lock = owned(call);
        State.User beneficiary = call.state.userByPhone(call.required("phone"));
        if (beneficiary == null) {
            throw new MspError(MspError.NOT_REGISTERED, "该手机号未注册");
        }
        checkNotAdded(lock, beneficiary);
        checkShareOpen(lock);
        lock.beneficiaryIds.add(beneficiary.userId);
        return null;
    }

    private static Object getLockShareInfo(Call call) {
        State.Lock lock = owned(call);
        List<Map<String, Object>> list = new ArrayList<>();
        for (long id : lock.beneficiaryIds) {
            State.User beneficiary = call.state.userById(id);
            // the app's bean reads these names
            list.add(Json.obj("beneficinayId", id, "beneficinayName", name(beneficiary)));
        }
        return Json.obj("list", list, "endValidDate", lock.endValidDate, "shareLimit", lock.shareLimit);
    }

    private static Object deleteLockBeneficiary(Call call) {
        State.Lock lock = owned(call);
        if (!lock.beneficiaryIds.remove(Long.valueOf(call.requiredInt("beneficinayId")))) {
            throw new MspError(MspError.BAD_PARAM, "该用户不是共享人");
        }
        return null;
    }

    private static Object getLockShareConfiguration(Call call) {
        State.Lock lock = owned(call);
        return Json.obj("shareState", lock.shareState, "shareLimit", lock.shareLimit,
                "endValidDate", lock.endValidDate);
    }

    private static Object setLockShareConfiguration(Call call) {
        State.Lock lock = owned(call);
        int shareState = call.requiredInt("shareState");
        if (shareState != 1 && shareState != 2) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 shareState");
        }
        lock.shareState = shareState;
        if (call.has("shareLimit")) {
            lock.shareLimit = call.integer("shareLimit");
        }
        if (call.has("endValidDate")) {
            lock.endValidDate = call.text("endValidDate");
        }
        return null;
    }

    private static Object getZigbeeLockState(Call call) {
        State.Lock lock = zigbee(call);
        Integer target = MOVES.remove(lock);
        if (target != null) {
            // the move ends once it has been seen
            lock.lockState = target;
            return Json.obj("lockState", MOVING);
        }
        return Json.obj("lockState", lock.lockState);
    }

    /** cmd 1 raises (locks), 2 lowers; the lock is moving until its state is next read. */
    private static Object controlZigbeeLock(Call call) {
        State.Lock lock = zigbee(call);
        int cmd = call.requiredInt("cmd");
        if (cmd != 1 && cmd != 2) {
            throw new MspError(MspError.BAD_PARAM, "参数错误 cmd");
        }
        MOVES.put(lock, cmd == 1 ? 0 : 1);
        return null;
    }

    /** The ZigBee lock at the berth, if the user may drive it (a lock nobody owns serves the berth's parker). */
    private static State.Lock zigbee(Call call) {
        State.User user = call.user();
        int parkId = call.requiredInt("parkId");
        String berthNo = call.required("berthNo");
        for (State.Lock lock : call.state.locks) {
            if (lock.lockType == 2 && lock.parkId == parkId && berthNo.equals(lock.berthNo)) {
                int role = role(lock, user);
                if (lock.ownerId != 0 && role != 1 && !(role == 2 && shareLive(lock))) {
                    throw new MspError(NOT_OWNER, "无权操作该车位锁");
                }
                return lock;
            }
        }
        throw new MspError(LOCK_NOT_FOUND, "该车位没有车位锁");
    }

    private static State.Lock owned(Call call) {
        State.Lock lock = lock(call.state, call.required("lockCode"));
        if (lock.ownerId != call.user().userId) {
            throw new MspError(NOT_OWNER, "无权操作该车位锁");
        }
        return lock;
    }

    private static State.Lock lock(State state, String lockCode) {
        for (State.Lock lock : state.locks) {
            if (lock.lockCode.equals(lockCode)) {
                return lock;
            }
        }
        throw new MspError(LOCK_NOT_FOUND, "车位锁不存在");
    }

    /** 1 owner, 2 beneficiary, 0 neither. */
    static int role(State.Lock lock, State.User user) {
        if (lock.ownerId == user.userId) {
            return 1;
        }
        return lock.beneficiaryIds.contains(user.userId) ? 2 : 0;
    }

    private static void checkNotAdded(State.Lock lock, State.User user) {
        if (role(lock, user) != 0) {
            throw new MspError(LOCK_ADDED, "您已添加该车位锁");
        }
    }

    private static void checkShareOpen(State.Lock lock) {
        if (!shareLive(lock)) {
            throw new MspError(SHARE_CLOSED, "该车位锁未开启共享");
        }
        if (lock.beneficiaryIds.size() >= lock.shareLimit) {
            throw new MspError(SHARE_FULL, "共享人数已达上限");
        }
    }

    private static boolean shareLive(State.Lock lock) {
        return lock.shareState == 1 && (lock.endValidDate == null
                || lock.endValidDate.compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())) >= 0);
    }

    private static String name(State.User user) {
        return user.nickName != null ? user.nickName : user.phone;
    }

    /** The lock as the app's HikLock, seen by a user in the role. */
    private static Map<String, Object> lock(State state, State.Lock lock, int role) {
        State.User owner = state.userById(lock.ownerId);
        State.Lot lot = state.lot(lock.parkId);
        return Json.obj("lockCode", lock.lockCode, "lockAlias", lock.lockAlias, "lockAddr", lock.lockAddr,
                "ownerName", owner == null ? null : name(owner), "endValidDate", lock.endValidDate,
                "roleType", role, "shareState", lock.shareState, "lockType", lock.lockType,
                "lockMac", role == 0 ? null : lock.lockMac, "lockKey", role == 0 ? null : lock.lockKey,
                "parkId", lot == null ? null : lot.parkId, "parkingName", lot == null ? null : lot.parkingName,
                "parkingAddr", lot == null ? null : lot.parkingAddr, "berthNo", lock.berthNo, "busiType", 1);
    }
}
