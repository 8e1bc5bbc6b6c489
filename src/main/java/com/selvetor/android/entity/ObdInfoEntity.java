/*
 * Carries one snapshot of a vehicle's diagnostic readings as plain int fields: on/off and
 * open/closed flags, small fault and state codes, and measurements kept in scaled integer units.
 * It also holds a terminal reference, a String number and an update time. Every field is public
 * and also has a getter and setter that read or write that same field with no checks, so both
 * routes always see the same value and no range noted beside a field is enforced. No call order is
 * required, and toString hands the whole object to JSONHelper.toJSON.
 */
package com.selvetor.android.entity;

import com.selvetor.android.utils.JSONHelper;

import java.util.Date;

/**
 * No constructor is declared, so a new instance starts with every int at 0 and with Number and
 * UpdateTime null. Many codes below give 0 a real meaning, so an unfilled field cannot be told
 * apart from a genuine reading.
 */
public class ObdInfoEntity {
	/**
	 * Plain int identifier; nothing here checks that it is positive or unique.
	 */
	public int ID;
	/**
	 * Stored independently of Number; nothing in this class links the two or checks either one.
	 */
	public int TerminalId ;
	/**
	 * Null until set, and the setter accepts null or empty text.
	 */
	public String Number  ;
	/**
	 * Any int is accepted; the type codes are not defined in this class.
	 */
	public int CarType ;	//定位器类型
	
	/**
	 * No unit or scale is given for this counter, so confirm how it was filled before converting
	 * it.
	 */
	public int MileageCountHistory ;
	/**
	 * All seven light fields use one 0/1 scheme, but as ints they also accept other values, and
	 * any value other than 0 or 1 has no meaning assigned here.
	 */
	public int LightFar ;  	// 远光灯灯光状态 0表示未亮 1表示亮起
	public int LightNear ;  	// 近光灯灯光状态 0表示未亮 1表示亮起
	public int LightWidth ;  	// 示宽灯灯光状态 0表示未亮 1表示亮起
	public int LightFog ;  	// 雾灯灯光状态 0表示未亮 1表示亮起
	public int LightTurnLeft ;  	// 转向左灯灯光状态 0表示未亮 1表示亮起
	public int LightTurnRight ;  	// 转向右灯灯光状态 0表示未亮 1表示亮起
	public int LightDanger ;  	// 危险灯灯光状态 0表示未亮 1表示亮起
	
	/**
	 * The five door fields share a 0/1 scheme where 0 is closed, so a fresh instance reports every
	 * door closed.
	 */
	public int DoorLeftFront ;  	// 左前门锁状态 0表示车门关 1表示车门开
	public int DoorRightFront ;  	// 右前门锁状态 0表示车门关 1表示车门开
	public int DoorLeftBack ;  	// 左后门锁状态 0表示车门关 1表示车门开
	public int DoorRightBack ;  	// 右后门锁状态 0表示车门关 1表示车门开
	public int DoorTail ;  	// 后盖锁状态 0表示车门关 1表示车门开
	
	/**
	 * In the six lock fields 0 means locked, so an unset instance reports the body and every door
	 * as locked. The door fields above use their own 0/1 scheme, and nothing here checks that a
	 * door reported open is also reported unlocked.
	 */
	public int LockCar ;  	// 车身锁状态0表示车身已锁. 1表示车身未锁
	public int LockLeftFront ;  	// 左前门车锁状态0表示车身已锁. 1表示车身未锁
	public int LockRightFront ;  	// 右前门车锁状态0表示车身已锁. 1表示车身未锁
	public int LockLeftBack ;  	// 左后门车锁状态0表示车身已锁. 1表示车身未锁
	public int LockRightBack ;  	// 右后门车锁状态0表示车身已锁. 1表示车身未锁
	public int LockTail ;  		// 后盖车锁状态0表示车身已锁. 1表示车身未锁
	
	/**
	 * The five window fields use codes 0 to 3, and only 0 is the normal state. Within those codes
	 * any non-zero value is one of three fault kinds, so a fault check can test for a value other
	 * than 0.
	 */
	public int GlassLeftFront ;  	// 左前车窗状态0表示正常. 1表示零位故障. 2表示升降故障．3表示防夹故障
	public int GlassRightFront ;  		// 右前车窗状态0表示正常. 1表示零位故障. 2表示升降故障．3表示防夹故障
	public int GlassLeftBack ;  		// 左后车窗状态0表示正常. 1表示零位故障. 2表示升降故障．3表示防夹故障 
	public int GlassRightBack ;  	// 右后车窗状态0表示正常. 1表示零位故障. 2表示升降故障．3表示防夹故障
	public int GlassSky ;  		// 天窗状态0表示正常. 1表示零位故障. 2表示升降故障．3表示防夹故障
	
	/**
	 * ECM has no code list here. ABS, SRS and EngineOil beside it use 0 for no fault, 1 for fault
	 * and 2 for no information, so 2 must not be read as a higher severity than 1.
	 */
	public int ECM ;
	public int ABS ;  	//	0x 00表示无故障，01表示故障，02表示无信息
	public int SRS ;  		//00表示无故障，01表示故障，02表示无信息
	public int EngineOil ;  	//		00表示机油正常，01表示机油故障，02表示无信息
	/**
	 * Only codes 1 and 2 are listed; 0 is also what an unset instance holds.
	 */
	public int TirePressure ;  // 01表示胎压故障，02表示无信息 
	/**
	 * Codes rise with urgency from 0 (no reminder) to 3 (overdue), so a test such as value >= 2
	 * selects records that are due or overdue.
	 */
	public int Maintain ;  	//		0表示无保养提醒，1表示保养提醒， 2 保养时间到    3保养时间超期
	public int AirbagState ;  	// 安全气囊状态 0表示未启用 1表示启用
	public int HandBrakeState ;  	// 手刹状态 0表示释放 1表示拉起
	public int FootBrakeState ; 	// 脚刹状态 0表示释放 ,1 表示刹车踏板按下
	/**
	 * Both belt flags use 1 for fastened, while the lock fields use 1 for unlocked. On a fresh
	 * instance a 0 here therefore means unfastened.
	 */
	public int SeatBeltsMain ;  	// 主驾驶安全带状态信号0表示安全带没系好 1表示安全带系好
	public int SeatBeltsSecond ;  	// 副驾驶安全带状态信号0表示安全带没系好 1表示安全带系好
	public int ACC ;  	// 0:表示ACC信号关闭   1:表示ACC信号打开
	/**
	 * LockState and RemoteControlState are stored apart from LockCar and the per-door lock fields,
	 * and nothing here keeps them consistent.
	 */
	public int LockState ;//中控锁状态 0表示主动锁车 1表示主动开车
	public int RemoteControlState ; //遥控锁状态：0表示遥控上锁 1表示遥控开锁
	
	/**
	 * Records rain intensity as codes 0 to 5, not a wiper speed.
	 */
	public int WiperState ;  	//00表示无雨 01小雨 02中雨 03大雨 04暴雨  05阵雨
	public int AirCondition ;  //空调状态信号 0 表示空调关 1表示空调开
	/**
	 * Reverse is code 6, so code order does not follow gear order; compare exact codes instead of
	 * ranges.
	 */
	public int Gear ;  		//挡位信息	00 表示空挡	01 表示1档	02 表示2档	03 表示3档
								//        	 04 表示4档	05 表示5档	06 表示倒档	07 表示N档
	public int TotalMileage ;  	// 总里程
	/**
	 * No unit is given for this distance or for TotalMileage.
	 */
	public int ContinuousMileage ;  	// 续航里程
	/**
	 * Convert by dividing by 10.0 rather than using integer division: 455 becomes 45.5 L, whereas
	 * 455 / 10 drops to 45.
	 */
	public int RemainOilL ;  	// 剩余油量(L)   此值为实际值扩大的10倍，比如实际值为99.1L时，此处值为991
	public int RemainOilP ;  	// 剩余油量(%)   此值为实际值扩大10倍，实际值为50,则表示50%，如实际值是50.1 表示50%
	/**
	 * Uses the same tenths scale, so 12345 stands for 1234.5 L. The int range allows about 214
	 * million litres after scaling.
	 */
	public int UserOil ;  	// 累计用油     此值为实际值扩大的10倍，比如实际值为99.1L时，此处值为991
	
	/**
	 * The temperatures and the voltage below have no unit, scale or offset given here, so they
	 * hold whatever value was set.
	 */
	public int WaterTemperature ;  	// 水温
	public int InletTemperature ;  	// 进气温度
	public int InsideTemperature ;  	// 车内温度
	public int BatteryVoltage ;  	// 电瓶电压

	/**
	 * Four per-wheel values; the class gives them no unit and does not relate them to
	 * TirePressure.
	 */
	public int SpeedLeftFront ;	//胎压信息  左前轮胎胎压信息
	public int SpeedRightFront ;	//右前轮胎胎压信息
	public int SpeedLeftBack ;	//左后轮胎胎压信息
	public int SpeedRightBack ;	//右后轮胎胎压信息

	/**
	 * Divide by 10.0 for km/h, so 605 gives 60.5 km/h. Check the invalid range noted beside the
	 * field first, or a marker value would turn into a plausible low speed.
	 */
	public int Speed ;  	// 车速   	以0.1km/h为单位,0-256为无效值 
	public int TurnSpeed ;  	// 转速
	/**
	 * Tenths of a litre per 100 km, so 78 means 7.8 L/100 km.
	 */
	public int AverageUseOil ;  	// 平均油耗	以0.1l/百公里为单位, 0-256 为无效值
	/**
	 * Millilitres per km, so 85 means 8.5 L per 100 km (85 × 100 = 8500 mL). The invalid marker
	 * 0xFFFF is 65535, an ordinary positive int, so compare against it explicitly before any
	 * conversion.
	 */
	public int InstantUseOilKm ;  	// 瞬间油耗/百公里	以毫升/公里为单位, 0xFFFF为无效值
	/**
	 * Millilitres per hour, so 2400 means 2.4 L/h; the same 65535 invalid marker applies.
	 */
	public int InstantUserOilH ;  // 瞬间油耗/小时	以毫升/小时为单位, 0xFFFF为无效值
	/**
	 * Shares the 0xFFFF invalid marker with the two fields above.
	 */
	public int OilLift ;  	// 吨百公里油耗	以毫升/吨百公里为单位, 0xFFFF为无效值
	public int OilPressure ;  	// 机油压力	以KPA为单位, 0-256为无效值
	/**
	 * Hundredths of a gram, so 1250 means 12.5 g.
	 */
	public int AirTraffic ;  	// 进气量	以1/100g为单位
	public int InletPressure ;  	// 进气压力	以KPA为单位
	public int InjectionWidth ;  	// 喷射宽度	以us为单位
	/**
	 * A whole-number percentage held as an int, so 37 means 37% with no fractional part.
	 */
	public int AcceleratorPedalPosition ;  	// 加速踏板位置	以百分比为单位
	public int AcceleratorPedalState ;  	// 加速踏板状态	0表示没踩下 1表示踩下
	/**
	 * The angle and SteerWheelState (centred, left or right) are separate fields, and the class
	 * does not derive one from the other.
	 */
	public int SteerWheelAngle ;  	// 方向盘角度	以度为单位
	public int SteerWheelState ;  	// 方向盘状态	0表示正位 1表示左打 2表示右打
	
	/**
	 * A mutable java.util.Date held by reference.
	 */
	public Date UpdateTime;//更新时间
	/**
	 * An int flag with no values defined in this class; it reads 0 on a fresh instance.
	 */
	public int Enabled;//是否有效
	
	
	/**
	 * Each getter and setter pair from here on reads or writes the matching public field directly,
	 * without validation, so values outside the ranges noted on the fields are stored as given.
	 */
	public int getID() {
		return ID;
	}
	public void setID(int iD) {
		ID = iD;
	}
	public int getTerminalId() {
		return TerminalId;
	}
	public void setTerminalId(int terminalId) {
		TerminalId = terminalId;
	}
	public String getNumber() {
		return Number;
	}
	public void setNumber(String number) {
		Number = number;
	}
	public int getCarType() {
		return CarType;
	}
	public void setCarType(int carType) {
		CarType = carType;
	}
	public int getMileageCountHistory() {
		return MileageCountHistory;
	}
	public void setMileageCountHistory(int mileageCountHistory) {
		MileageCountHistory = mileageCountHistory;
	}
	public int getLightFar() {
		return LightFar;
	}
	public void setLightFar(int lightFar) {
		LightFar = lightFar;
	}
	public int getLightNear() {
		return LightNear;
	}
	public void setLightNear(int lightNear) {
		LightNear = lightNear;
	}
	public int getLightWidth() {
		return LightWidth;
	}
	public void setLightWidth(int lightWidth) {
		LightWidth = lightWidth;
	}
	public int getLightFog() {
		return LightFog;
	}
	public void setLightFog(int lightFog) {
		LightFog = lightFog;
	}
	public int getLightTurnLeft() {
		return LightTurnLeft;
	}
	public void setLightTurnLeft(int lightTurnLeft) {
		LightTurnLeft = lightTurnLeft;
	}
	public int getLightTurnRight() {
		return LightTurnRight;
	}
	public void setLightTurnRight(int lightTurnRight) {
		LightTurnRight = lightTurnRight;
	}
	public int getLightDanger() {
		return LightDanger;
	}
	public void setLightDanger(int lightDanger) {
		LightDanger = lightDanger;
	}
	public int getDoorLeftFront() {
		return DoorLeftFront;
	}
	public void setDoorLeftFront(int doorLeftFront) {
		DoorLeftFront = doorLeftFront;
	}
	public int getDoorRightFront() {
		return DoorRightFront;
	}
	public void setDoorRightFront(int doorRightFront) {
		DoorRightFront = doorRightFront;
	}
	public int getDoorLeftBack() {
		return DoorLeftBack;
	}
	public void setDoorLeftBack(int doorLeftBack) {
		DoorLeftBack = doorLeftBack;
	}
	public int getDoorRightBack() {
		return DoorRightBack;
	}
	public void setDoorRightBack(int doorRightBack) {
		DoorRightBack = doorRightBack;
	}
	public int getDoorTail() {
		return DoorTail;
	}
	public void setDoorTail(int doorTail) {
		DoorTail = doorTail;
	}
	public int getLockCar() {
		return LockCar;
	}
	public void setLockCar(int lockCar) {
		LockCar = lockCar;
	}
	public int getLockLeftFront() {
		return LockLeftFront;
	}
	public void setLockLeftFront(int lockLeftFront) {
		LockLeftFront = lockLeftFront;
	}
	public int getLockRightFront() {
		return LockRightFront;
	}
	public void setLockRightFront(int lockRightFront) {
		LockRightFront = lockRightFront;
	}
	public int getLockLeftBack() {
		return LockLeftBack;
	}
	public void setLockLeftBack(int lockLeftBack) {
		LockLeftBack = lockLeftBack;
	}
	public int getLockRightBack() {
		return LockRightBack;
	}
	public void setLockRightBack(int lockRightBack) {
		LockRightBack = lockRightBack;
	}
	public int getLockTail() {
		return LockTail;
	}
	public void setLockTail(int lockTail) {
		LockTail = lockTail;
	}
	public int getGlassLeftFront() {
		return GlassLeftFront;
	}
	public void setGlassLeftFront(int glassLeftFront) {
		GlassLeftFront = glassLeftFront;
	}
	public int getGlassRightFront() {
		return GlassRightFront;
	}
	public void setGlassRightFront(int glassRightFront) {
		GlassRightFront = glassRightFront;
	}
	public int getGlassLeftBack() {
		return GlassLeftBack;
	}
	public void setGlassLeftBack(int glassLeftBack) {
		GlassLeftBack = glassLeftBack;
	}
	public int getGlassRightBack() {
		return GlassRightBack;
	}
	public void setGlassRightBack(int glassRightBack) {
		GlassRightBack = glassRightBack;
	}
	public int getGlassSky() {
		return GlassSky;
	}
	public void setGlassSky(int glassSky) {
		GlassSky = glassSky;
	}
	public int getECM() {
		return ECM;
	}
	public void setECM(int eCM) {
		ECM = eCM;
	}
	public int getABS() {
		return ABS;
	}
	public void setABS(int aBS) {
		ABS = aBS;
	}
	public int getSRS() {
		return SRS;
	}
	public void setSRS(int sRS) {
		SRS = sRS;
	}
	public int getEngineOil() {
		return EngineOil;
	}
	public void setEngineOil(int engineOil) {
		EngineOil = engineOil;
	}
	public int getTirePressure() {
		return TirePressure;
	}
	public void setTirePressure(int tirePressure) {
		TirePressure = tirePressure;
	}
	public int getMaintain() {
		return Maintain;
	}
	public void setMaintain(int maintain) {
		Maintain = maintain;
	}
	public int getAirbagState() {
		return AirbagState;
	}
	public void setAirbagState(int airbagState) {
		AirbagState = airbagState;
	}
	public int getHandBrakeState() {
		return HandBrakeState;
	}
	public void setHandBrakeState(int handBrakeState) {
		HandBrakeState = handBrakeState;
	}
	public int getFootBrakeState() {
		return FootBrakeState;
	}
	public void setFootBrakeState(int footBrakeState) {
		FootBrakeState = footBrakeState;
	}
	public int getSeatBeltsMain() {
		return SeatBeltsMain;
	}
	public void setSeatBeltsMain(int seatBeltsMain) {
		SeatBeltsMain = seatBeltsMain;
	}
	public int getSeatBeltsSecond() {
		return SeatBeltsSecond;
	}
	public void setSeatBeltsSecond(int seatBeltsSecond) {
		SeatBeltsSecond = seatBeltsSecond;
	}
	public int getACC() {
		return ACC;
	}
	public void setACC(int aCC) {
		ACC = aCC;
	}
	public int getLockState() {
		return LockState;
	}
	public void setLockState(int lockState) {
		LockState = lockState;
	}
	public int getRemoteControlState() {
		return RemoteControlState;
	}
	public void setRemoteControlState(int remoteControlState) {
		RemoteControlState = remoteControlState;
	}
	public int getWiperState() {
		return WiperState;
	}
	public void setWiperState(int wiperState) {
		WiperState = wiperState;
	}
	public int getAirCondition() {
		return AirCondition;
	}
	public void setAirCondition(int airCondition) {
		AirCondition = airCondition;
	}
	public int getGear() {
		return Gear;
	}
	public void setGear(int gear) {
		Gear = gear;
	}
	public int getTotalMileage() {
		return TotalMileage;
	}
	public void setTotalMileage(int totalMileage) {
		TotalMileage = totalMileage;
	}
	public int getContinuousMileage() {
		return ContinuousMileage;
	}
	public void setContinuousMileage(int continuousMileage) {
		ContinuousMileage = continuousMileage;
	}
	public int getRemainOilL() {
		return RemainOilL;
	}
	public void setRemainOilL(int remainOilL) {
		RemainOilL = remainOilL;
	}
	public int getRemainOilP() {
		return RemainOilP;
	}
	public void setRemainOilP(int remainOilP) {
		RemainOilP = remainOilP;
	}
	public int getUserOil() {
		return UserOil;
	}
	public void setUserOil(int userOil) {
		UserOil = userOil;
	}
	public int getWaterTemperature() {
		return WaterTemperature;
	}
	public void setWaterTemperature(int waterTemperature) {
		WaterTemperature = waterTemperature;
	}
	public int getInletTemperature() {
		return InletTemperature;
	}
	public void setInletTemperature(int inletTemperature) {
		InletTemperature = inletTemperature;
	}
	public int getInsideTemperature() {
		return InsideTemperature;
	}
	public void setInsideTemperature(int insideTemperature) {
		InsideTemperature = insideTemperature;
	}
	public int getBatteryVoltage() {
		return BatteryVoltage;
	}
	public void setBatteryVoltage(int batteryVoltage) {
		BatteryVoltage = batteryVoltage;
	}
	public int getSpeedLeftFront() {
		return SpeedLeftFront;
	}
	public void setSpeedLeftFront(int speedLeftFront) {
		SpeedLeftFront = speedLeftFront;
	}
	public int getSpeedRightFront() {
		return SpeedRightFront;
	}
	public void setSpeedRightFront(int speedRightFront) {
		SpeedRightFront = speedRightFront;
	}
	public int getSpeedLeftBack() {
		return SpeedLeftBack;
	}
	public void setSpeedLeftBack(int speedLeftBack) {
		SpeedLeftBack = speedLeftBack;
	}
	public int getSpeedRightBack() {
		return SpeedRightBack;
	}
	public void setSpeedRightBack(int speedRightBack) {
		SpeedRightBack = speedRightBack;
	}
	public int getSpeed() {
		return Speed;
	}
	public void setSpeed(int speed) {
		Speed = speed;
	}
	public int getTurnSpeed() {
		return TurnSpeed;
	}
	public void setTurnSpeed(int turnSpeed) {
		TurnSpeed = turnSpeed;
	}
	public int getAverageUseOil() {
		return AverageUseOil;
	}
	public void setAverageUseOil(int averageUseOil) {
		AverageUseOil = averageUseOil;
	}
	public int getInstantUseOilKm() {
		return InstantUseOilKm;
	}
	public void setInstantUseOilKm(int instantUseOilKm) {
		InstantUseOilKm = instantUseOilKm;
	}
	public int getInstantUserOilH() {
		return InstantUserOilH;
	}
	public void setInstantUserOilH(int instantUserOilH) {
		InstantUserOilH = instantUserOilH;
	}
	public int getOilLift() {
		return OilLift;
	}
	public void setOilLift(int oilLift) {
		OilLift = oilLift;
	}
	public int getOilPressure() {
		return OilPressure;
	}
	public void setOilPressure(int oilPressure) {
		OilPressure = oilPressure;
	}
	public int getAirTraffic() {
		return AirTraffic;
	}
	public void setAirTraffic(int airTraffic) {
		AirTraffic = airTraffic;
	}
	public int getInletPressure() {
		return InletPressure;
	}
	public void setInletPressure(int inletPressure) {
		InletPressure = inletPressure;
	}
	public int getInjectionWidth() {
		return InjectionWidth;
	}
	public void setInjectionWidth(int injectionWidth) {
		InjectionWidth = injectionWidth;
	}
	public int getAcceleratorPedalPosition() {
		return AcceleratorPedalPosition;
	}
	public void setAcceleratorPedalPosition(int acceleratorPedalPosition) {
		AcceleratorPedalPosition = acceleratorPedalPosition;
	}
	public int getAcceleratorPedalState() {
		return AcceleratorPedalState;
	}
	public void setAcceleratorPedalState(int acceleratorPedalState) {
		AcceleratorPedalState = acceleratorPedalState;
	}
	public int getSteerWheelAngle() {
		return SteerWheelAngle;
	}
	public void setSteerWheelAngle(int steerWheelAngle) {
		SteerWheelAngle = steerWheelAngle;
	}
	public int getSteerWheelState() {
		return SteerWheelState;
	}
	public void setSteerWheelState(int steerWheelState) {
		SteerWheelState = steerWheelState;
	}
	/**
	 * Returns the stored Date object itself, so a caller that modifies it also changes this
	 * entity.
	 */
	public Date getUpdateTime() {
		return UpdateTime;
	}
	/**
	 * Stores the caller's Date without copying it, so later changes the caller makes to that Date
	 * show up here.
	 */
	public void setUpdateTime(Date updateTime) {
		UpdateTime = updateTime;
	}
	public int getEnabled() {
		return Enabled;
	}
	public void setEnabled(int enabled) {
		Enabled = enabled;
	}
	
	@Override
	public String toString() {
		// Delegates to JSONHelper.toJSON(this), so the content of this string depends on how that
		// helper handles the public fields and getters.
		return JSONHelper.toJSON(this);
	}

}
