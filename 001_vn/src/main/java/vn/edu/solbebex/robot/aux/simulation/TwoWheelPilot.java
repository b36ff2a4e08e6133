package vn.edu.solbebex.robot.aux.simulation;

import vn.edu.solbebex.robot.model.IPilot;

/**
 * Simulated two-wheel pilot that drives a left and a right Motor. Only the left motor's max linear
 * speed and wheel diameter are read, and the resulting power and counts are applied to both
 * wheels, so the two motors need matching values.
 */
public final class TwoWheelPilot implements IPilot{
	private SimulatedMotor leftWheel;
	private SimulatedMotor rightWheel;
	/**
	 * The constructor always overwrites this initial value.
	 */
	private double wheelBase=15;
	private double trackWidth;
	private boolean cancelled=false;
	private String errorMessage;
	
	/**
	 * Constructor của lớp TwoWheelPilot
	 * 
	 * @param leftWheel Động cơ bên trái.
	 * @param rightWheel Động cơ bên phải.
	 * @param trackWidth Khoảng cách giữa 2 bánh xe (đơn vị cm).
	 * @param wheelBase Khoảng cách dùng để tính bán kính lái (bán kính = wheelBase / sin(góc lái)).
	 */
	public TwoWheelPilot(SimulatedMotor leftWheel, SimulatedMotor rightWheel, double trackWidth, double wheelBase){
		this.leftWheel=leftWheel;
		this.rightWheel=rightWheel;
		this.trackWidth=trackWidth;
		this.wheelBase=wheelBase;
	}

	/**
	 * Kiểm tra xem robot đang di chuyển hay không.
	 * 
	 * @return Trả về <b>true</b> nếu robot đang di chuyển. <b>false</b> trong trường hợp ngược lại.
	 * */
	@Override
	public final boolean isMoving() {
		// This is true while either wheel still moves, so a move counts as finished only when both
		// have stopped.
		if (leftWheel.isMoving() || rightWheel.isMoving())
	        return true;
		else
			return false;
	}
	
	/**
	 * Dừng robot.
	 */
	@Override
	public final synchronized void stop(){
		// Both wheels stop at one shared timestamp while both guards are held.
		leftWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		
		long now=System.nanoTime();
		leftWheel.stopAt(now);
		rightWheel.stopAt(now);
		
		leftWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
	}

	public final void cancel(){
		if (!cancelled){
			cancelled=true;
		}
	}
	
	/**
	 * Lấy thông tin lỗi.<br>
	 * Các hàm phía dưới đều kiểm tra tham số nhập vào.<br>
	 * Nếu tham số sai (vd: vận tốc <= 0, ...), hàm trả về false mà không đặt lệnh xuống robot
	 * và ghi thông tin lỗi lại để lấy bằng hàm này.<br>
	 * 
	 * @return Một chuỗi string chứa thông tin lỗi gần nhất.
	 */
	@Override
	public final String getErrorMessage(){
		// This is set only on failure and never cleared on success, so after a true return it
		// still holds the last failure message.
		return errorMessage;
	}
	
	// Các hàm về tiến
	// 
	
	/**
	 * Tiến vô tận.<br>
	 * Đơn vị vận tốc khác nhau sẽ có giới hạn khác nhau như sau:<br>
	 * - 0: phần trăm công suất với khoảng giá trị là [0.0;100.0].<br>
	 * - 2: vận tốc góc. Ở đây ta không hỗ trợ và trả về false.<br>
	 * - Giá trị khác: vận tốc dài (cm/s), không được lớn hơn vận tốc dài tối đa của động cơ.<br><br>
	 * <b>Chú ý:</b> Hàm sẽ kiểm tra giá trị vận tốc nhập vào. Nó phải là số dương và khác 0. Nếu kiểm tra bị lỗi, hàm sẽ trả về false 
	 * và cập nhật vào <b>errorMessage</b>.<br><br>
	 * 
	 * @param speedUnit Đơn vị vận tốc.
	 * @param speed Vận tốc.
	 * @return trả về <b>true</b> nếu thực hiện hành động tiến robot thành công. Và trả về <b>false</b> trong trường hợp thất bại.
	 */
    @Override
    public final synchronized boolean forward(int speedUnit, double speed){
    	if (speed<=0){
    		errorMessage="Vận tốc "+speed+" nhỏ hơn hay bằng 0.";
    		return false;
    	}
    	
    	int power;
    	// speedUnit 0 means percent power and 2 means angular speed, which straight moves reject.
    	// Any other value is linear speed in cm/s.
    	if (speedUnit==0){
	    	// The power is rounded half up before the limit test, so speeds just under 100.5 pass
	    	// as 100 while 100.5 is rejected. A speed below 0.5 passes the positive check and
	    	// runs at power 1.
	    	if ((power=Math.max(1,(int)(speed+0.5)))>100){
	    		errorMessage="Vận tốc "+speed+" lớn hơn 100.";
	    		return false;
	    	}
    	} else if (speedUnit==2) {
    		errorMessage="Không thể dùng vận tốc góc.";
    		return false;
    	} else {
    		double maxLinearSpeed=leftWheel.getMaxLinearSpeed();
    		if (speed>maxLinearSpeed){
    			errorMessage="Vận tốc dài "+speed+" lớn hơn vận tốc dài tối đa "+(Math.floor(maxLinearSpeed*100)/100)+" cm/s.";
        		return false;
    		} else {
    			// Linear speed becomes a percentage of the left motor's max linear speed. Example:
    			// 15 cm/s against a max of 30 gives power 50.
    			power=Math.max(1,(int)(((speed/maxLinearSpeed)*100)+0.5));
    		}
    	}
    	
    	// Every move takes the left guard before the right and releases them in the same order;
    	// keep that order the same in all methods. Both wheels are changed only while both guards
    	// are held.
    	leftWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		
		// Both wheels get their power at one shared timestamp. Motion starts at a fresh timestamp
		// read after both powers are set.
		long now=System.nanoTime();
    	leftWheel.setPowerAt(power, now);
		rightWheel.setPowerAt(power, now);
		
		now=System.nanoTime();
		leftWheel.forwardAt(now);
		rightWheel.forwardAt(now);
		
		leftWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		return true;
    }
    
	public final boolean forwardByDistance(double distance, int speedUnit, double speed){
		return forwardByDistance(distance,speedUnit,speed,false);
	}
	
	/**
	 * Tiến một khoảng cách (đơn vị: cm).<br>
	 * Khoảng cách được đổi ra số tacho cần quay theo đường kính bánh xe.<br>
	 * Khoảng cách âm sẽ được chuyển thành lùi.<br><br>
	 * <b>Chú ý:</b> Hàm sẽ kiểm tra giá trị vận tốc nhập vào. Nó phải là số dương và khác 0. Nếu kiểm tra bị lỗi, hàm sẽ trả về false 
	 * và cập nhật vào <b>errorMessage</b>.<br><br>
	 * 
	 * @param distance Khoảng cách cần tiến.
	 * @param speedUnit Đơn vị vận tốc.
	 * @param speed Vận tốc.
	 * @param immediateReturn Trả về ngay mà không đợi robot di chuyển xong.
	 * @return Trả về <b>true</b> nếu thực hiện hành động tiến robot thành công. <b>false</b> trong trường hợp thất bại. 
	 * Nếu không trả về ngay thì trả true khi thực hiện bước tiến xong.
	 */
    @Override
    public final synchronized boolean forwardByDistance(double distance, int speedUnit, double speed, boolean immediateReturn){
    	// The distance checks come before the speed check, so a zero distance returns true even
    	// with an invalid speed, and a negative distance is validated by backwardByDistance
    	// instead.
    	if (distance==0) {
    		return true;
    	}
    	
    	if (distance<0) {
    		// backwardByDistance hands negative distances back here. Each side passes on only a
    		// negated negative value, which is then positive, so the two never bounce more than
    		// once.
    		return backwardByDistance(-distance,speedUnit,speed,immediateReturn);
    	}
    	
    	if (speed<=0){
    		errorMessage="Vận tốc "+speed+" nhỏ hơn hay bằng 0.";
    		return false;
    	}
    	
    	// Đổi khoảng cách ra số độ bánh xe cần quay, rồi ra số tacho
    	long tacho=(long)(((distance*360.0/Math.PI)/leftWheel.getWheelDiameter()*SimulatedMotor.tachoPerDegree)+0.5);
    	
    	int power;
    	if (speedUnit==0){
	    	if ((power=Math.max(1,(int)(speed+0.5)))>100){
	    		errorMessage="Vận tốc "+speed+" lớn hơn 100.";
	    		return false;
	    	}
    	} else if (speedUnit==2) {
    		errorMessage="Không thể dùng vận tốc góc.";
    		return false;
    	} else {
    		double maxLinearSpeed=leftWheel.getMaxLinearSpeed();
    		if (speed>maxLinearSpeed){
    			errorMessage="Vận tốc dài "+speed+" lớn hơn vận tốc dài tối đa "+(Math.floor(maxLinearSpeed*100)/100)+" cm/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxLinearSpeed)*100)+0.5));
    		}
    	}
    	
    	leftWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		
		long now=System.nanoTime();
    	leftWheel.setPowerAt(power, now);
		rightWheel.setPowerAt(power, now);
		
		now=System.nanoTime();
		// The end targets are read at the same timestamp that is passed to rotateAt, so each one
		// is the rotation's starting tacho plus the requested count.
		long leftEnd=leftWheel.tachoAt(now)+tacho;
		long rightEnd=rightWheel.tachoAt(now)+tacho;
		
		leftWheel.rotateAt(now,tacho,true);
		rightWheel.rotateAt(now,tacho,true);
		
		leftWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		
		if (!immediateReturn) {
			// This polls every 60 ms until both current tacho values equal their end targets
			// exactly or both wheels have stopped. wait releases this object's monitor, so stop()
			// from another thread can halt the move. On interrupt it returns false without
			// stopping the wheels, and the interrupt status is not restored.
			while (!(leftWheel.currentTacho()==leftEnd && rightWheel.currentTacho()==rightEnd) && (leftWheel.isRunning() || rightWheel.isRunning())) {
				try {
					wait(60);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}
		return true;
    }
	
	// Các hàm về lùi
	// 
	
	/**
	 * Trượt lùi.<br>
	 * Đơn vị vận tốc khác nhau sẽ có giới hạn khác nhau như sau:<br>
	 * - 0: phần trăm công suất với khoảng giá trị là [0.0;100.0].<br>
	 * - 2: vận tốc góc. Ở đây ta không hỗ trợ và trả về false.<br>
	 * - Giá trị khác: vận tốc dài (cm/s), không được lớn hơn vận tốc dài tối đa của động cơ.<br><br>
	 * <b>Chú ý:</b> Hàm sẽ kiểm tra giá trị vận tốc nhập vào. Nó phải là số dương và khác 0. Nếu kiểm tra bị lỗi, hàm sẽ trả về false 
	 * và cập nhật vào <b>errorMessage</b>.<br><br>
	 * 
	 * @param speedUnit Đơn vị vận tốc.
	 * @param speed Vận tốc.
	 * @return Trả về <b>true</b> nếu robot trượt lùi thành công và trả về <b>false</b> nếu ngược lại.
	 */
    @Override
    public final synchronized boolean backward(int speedUnit, double speed){
    	if (speed<=0){
    		errorMessage="Vận tốc "+speed+" nhỏ hơn hay bằng 0.";
    		return false;
    	}
    	
    	int power;
    	if (speedUnit==0){
	    	if ((power=Math.max(1,(int)(speed+0.5)))>100){
	    		errorMessage="Vận tốc "+speed+" lớn hơn 100.";
	    		return false;
	    	}
    	} else if (speedUnit==2) {
    		errorMessage="Không thể dùng vận tốc góc.";
    		return false;
    	} else {
    		double maxLinearSpeed=leftWheel.getMaxLinearSpeed();
    		if (speed>maxLinearSpeed){
    			errorMessage="Vận tốc dài "+speed+" lớn hơn vận tốc dài tối đa "+(Math.floor(maxLinearSpeed*100)/100)+" cm/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxLinearSpeed)*100)+0.5));
    		}
    	}
    	
    	leftWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		
		long now=System.nanoTime();
    	leftWheel.setPowerAt(power, now);
		rightWheel.setPowerAt(power, now);
		
		now=System.nanoTime();
		leftWheel.backwardAt(now);
		rightWheel.backwardAt(now);
		
		leftWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		return true;
    }
    
	public final boolean backwardByDistance(double distance, int speedUnit, double speed){
		return backwardByDistance(distance,speedUnit,speed,false);
	}
	
	/**
	 * Trượt lùi một khoảng cách (đơn vị: cm).<br>
	 * Khoảng cách âm sẽ được chuyển thành tiến.
	 * 
	 * @param distance Khoảng cách cần trượt lùi.
	 * @param speedUnit Đơn vị vận tốc.
	 * @param speed Vận tốc.
	 * @param immediateReturn Trả về ngay mà không đợi robot di chuyển xong.
	 * @return Trả về <b>true</b> nếu thực hiện hành động trượt lùi robot thành công. <b>false</b> trong trường hợp thất bại.
	 * Nếu không trả về ngay thì trả true khi thực hiện bước trượt lùi xong.
	 */
    @Override
    public final synchronized boolean backwardByDistance(double distance, int speedUnit, double speed, boolean immediateReturn){
    	if (distance==0) {
    		return true;
    	}
    	
    	if (distance<0) {
    		return forwardByDistance(-distance,speedUnit,speed,immediateReturn);
    	}
    	
    	if (speed<=0){
    		errorMessage="Vận tốc "+speed+" nhỏ hơn hay bằng 0.";
    		return false;
    	}
    	
    	long tacho=(long)(((distance*360.0/Math.PI)/leftWheel.getWheelDiameter()*SimulatedMotor.tachoPerDegree)+0.5);
    	
    	int power;
    	if (speedUnit==0){
	    	if ((power=Math.max(1,(int)(speed+0.5)))>100){
	    		errorMessage="Vận tốc "+speed+" lớn hơn 100.";
	    		return false;
	    	}
    	} else if (speedUnit==2) {
    		errorMessage="Không thể dùng vận tốc góc.";
    		return false;
    	} else {
    		double maxLinearSpeed=leftWheel.getMaxLinearSpeed();
    		if (speed>maxLinearSpeed){
    			errorMessage="Vận tốc dài "+speed+" lớn hơn vận tốc dài tối đa "+(Math.floor(maxLinearSpeed*100)/100)+" cm/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxLinearSpeed)*100)+0.5));
    		}
    	}
    	
    	leftWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		
		long now=System.nanoTime();
    	leftWheel.setPowerAt(power, now);
		rightWheel.setPowerAt(power, now);
		
		now=System.nanoTime();
		long leftEnd=leftWheel.tachoAt(now)-tacho;
		long rightEnd=rightWheel.tachoAt(now)-tacho;
		
		// Both wheels get a negative count, and the end targets are the starting tacho minus the
		// count.
		leftWheel.rotateAt(now,-tacho,true);
		rightWheel.rotateAt(now,-tacho,true);
		
		leftWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		
		if (!immediateReturn) {
			while (!(leftWheel.currentTacho()==leftEnd && rightWheel.currentTacho()==rightEnd) && (leftWheel.isRunning() || rightWheel.isRunning())) {
				try {
					wait(60);
				} catch (InterruptedException e) {
					return false;
				}
			}
			return true;
		}
		return true;
    }
    
	// Các hàm về quay trái
	// 
	
	/**
	 * Quay trái vô tận.<br>
	 * Đơn vị vận tốc khác nhau sẽ có giới hạn khác nhau như sau:<br>
	 * - 0: phần trăm công suất với khoảng giá trị là [0.0;100.0].<br>
	 * - 2: vận tốc góc (degree/s), không được lớn hơn max linear speed * 360 / (pi * trackWidth).<br>
	 * - Giá trị khác: vận tốc dài. Ở đây ta không hỗ trợ và trả về false.<br><br>
	 * <b>Chú ý:</b> Hàm sẽ kiểm tra giá trị vận tốc nhập vào. Nó phải là số dương và khác 0. Nếu kiểm tra bị lỗi, hàm sẽ trả về false 
	 * và cập nhật vào <b>errorMessage</b>.<br><br>
	 * 
	 * @param speedUnit Đơn vị vận tốc.
	 * @param speed Vận tốc.
	 * @return trả về <b>true</b> nếu thực hiện hành động quay robot sang trái thành công. Và trả về <b>false</b> trong trường hợp thất bại.
	 */
    @Override
    public final synchronized boolean turnLeft(int speedUnit, double speed){
    	if (speed<=0){
    		errorMessage="Vận tốc "+speed+" nhỏ hơn hay bằng 0.";
    		return false;
    	}
    	
    	int power;
    	if (speedUnit==0){
	    	if ((power=Math.max(1,(int)(speed+0.5)))>100){
	    		errorMessage="Vận tốc "+speed+" lớn hơn 100.";
	    		return false;
	    	}
    	} else if (speedUnit!=2) {
    		errorMessage="Không thể dùng vận tốc dài.";
    		return false;
    	} else {
    		// When spinning in place, each wheel runs on a circle of diameter trackWidth, so the
    		// top turn rate is max*360/(π*trackWidth). Example: a max of 30 cm/s and trackWidth 15
    		// give about 229.2 degree/s.
    		double maxAngularSpeed=leftWheel.getMaxLinearSpeed()*360.0/Math.PI/trackWidth;
    		if (speed>maxAngularSpeed){
    			errorMessage="Vận tốc góc "+speed+" lớn hơn vận tốc góc tối đa "+(Math.floor(maxAngularSpeed*100)/100)+" degree/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxAngularSpeed)*100)+0.5));
    		}
    	}
    	
    	leftWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		
		long now=System.nanoTime();
    	leftWheel.setPowerAt(power, now);
		rightWheel.setPowerAt(power, now);
		
		now=System.nanoTime();
		// Running the left wheel backward and the right wheel forward turns the robot left in
		// place. turnLeftByAngle uses the same pairing for positive angles.
		leftWheel.backwardAt(now);
		rightWheel.forwardAt(now);
		
		leftWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		return true;
    }
	
	/**
	 * Quay trái một góc (quay tại chỗ).<br>
	 * Hai bánh quay ngược chiều nhau. Số tacho mỗi bánh cần quay là
	 * angle * tachoPerDegree * trackWidth / wheelDiameter.
	 * <br><br>
	 * <b>Chú ý:</b> Hàm sẽ kiểm tra giá trị vận tốc nhập vào. Nó phải là số dương và khác 0. Nếu kiểm tra bị lỗi, hàm sẽ trả về false 
	 * và cập nhật vào <b>errorMessage</b>.<br><br>
	 * 
	 * @param angle Số độ quay.
	 * @param speedUnit Đơn vị vận tốc.
	 * @param speed Vận tốc.
	 * @return Trả về <b>true</b> nếu thực hiện hành động quay trái thành công. <b>false</b> trong trường hợp thất bại.
	 */
    @Override
    public final boolean turnLeftByAngle(int angle, int speedUnit, double speed) {
    	return turnLeftByAngle(angle, speedUnit, speed, false);
    }
	
    @Override
    public final synchronized boolean turnLeftByAngle(int angle, int speedUnit, double speed, boolean immediateReturn){
    	// Here the speed is checked before the zero angle, so angle 0 with an invalid speed
    	// returns false. forwardByDistance returns true in that case.
    	if (speed<=0){
    		errorMessage="Vận tốc "+speed+" nhỏ hơn hay bằng 0.";
    		return false;
    	}
    	
    	if (angle==0) {
    		return true;
    	}
    	
    	double d;
    	long tacho;
    	// Each wheel runs an arc of angle/360*π*trackWidth, which is angle*trackWidth/diameter
    	// wheel degrees. Example: 90 degrees, trackWidth 15 and diameter 5 give 270 wheel degrees
    	// times tachoPerDegree. Rounding is half away from zero, so -2.5 becomes -3 and a right
    	// turn mirrors a left one exactly.
    	if ((d=(angle*SimulatedMotor.tachoPerDegree*trackWidth)/leftWheel.getWheelDiameter())>=0){
    		tacho=(long)(d+0.5);
		}else{
			tacho=(long)(d-0.5);
		}
    	
    	int power;
    	if (speedUnit==0){
	    	if ((power=Math.max(1,(int)(speed+0.5)))>100){
	    		errorMessage="Vận tốc "+speed+" lớn hơn 100.";
	    		return false;
	    	}
    	} else if (speedUnit!=2) {
    		errorMessage="Không thể dùng vận tốc dài.";
    		return false;
    	} else {
    		double maxAngularSpeed=leftWheel.getMaxLinearSpeed()*360.0/Math.PI/trackWidth;
    		if (speed>maxAngularSpeed){
    			errorMessage="Vận tốc góc "+speed+" lớn hơn vận tốc góc tối đa "+(Math.floor(maxAngularSpeed*100)/100)+" degree/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxAngularSpeed)*100)+0.5));
    		}
    	}
    	
    	leftWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		
		long now=System.nanoTime();
    	leftWheel.setPowerAt(power, now);
		rightWheel.setPowerAt(power, now);
		
		now=System.nanoTime();
		long leftEnd=leftWheel.tachoAt(now)-tacho;
		long rightEnd=rightWheel.tachoAt(now)+tacho;
		
		// A positive count turns left, with the left wheel going back and the right going forward.
		// The negated angle from turnRightByAngle reverses both wheels.
		leftWheel.rotateAt(now,-tacho,true);
		rightWheel.rotateAt(now,tacho,true);
		
		leftWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		
		if (!immediateReturn) {
			while (!(leftWheel.currentTacho()==leftEnd && rightWheel.currentTacho()==rightEnd) && (leftWheel.isRunning() || rightWheel.isRunning())) {
				try {
					wait(60);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return false;
				}
			}
			return true;
		}
		return true;
    }
    
	// Các hàm về quay phải
	// 
	
	/**
	 * Quay phải vô tận.<br>
	 * Đơn vị vận tốc khác nhau sẽ có giới hạn khác nhau như sau:<br>
	 * - 0: phần trăm công suất với khoảng giá trị là [0.0;100.0].<br>
	 * - 2: vận tốc góc (degree/s), không được lớn hơn max linear speed * 360 / (pi * trackWidth).<br>
	 * - Giá trị khác: vận tốc dài. Ở đây ta không hỗ trợ và trả về false.<br><br>
	 * <b>Chú ý:</b> Hàm sẽ kiểm tra giá trị vận tốc nhập vào. Nó phải là số dương và khác 0. Nếu kiểm tra bị lỗi, hàm sẽ trả về false 
	 * và cập nhật vào <b>errorMessage</b>.<br><br>
	 * 
	 * @param speedUnit Đơn vị vận tốc.
	 * @param speed Vận tốc.
	 * @return trả về <b>true</b> nếu thực hiện hành động quay phải robot thành công. Và trả về <b>false</b> trong trường hợp thất bại.
	 */
    @Override
    public final synchronized boolean turnRight(int speedUnit, double speed){
    	if (speed<=0){
    		errorMessage="Vận tốc "+speed+" nhỏ hơn hay bằng 0.";
    		return false;
    	}
    	
    	int power;
    	if (speedUnit==0){
	    	if ((power=Math.max(1,(int)(speed+0.5)))>100){
	    		errorMessage="Vận tốc "+speed+" lớn hơn 100.";
	    		return false;
	    	}
    	} else if (speedUnit!=2) {
    		errorMessage="Không thể dùng vận tốc dài.";
    		return false;
    	} else {
    		double maxAngularSpeed=leftWheel.getMaxLinearSpeed()*360.0/Math.PI/trackWidth;
    		if (speed>maxAngularSpeed){
    			errorMessage="Vận tốc góc "+speed+" lớn hơn vận tốc góc tối đa "+(Math.floor(maxAngularSpeed*100)/100)+" degree/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxAngularSpeed)*100)+0.5));
    		}
    	}
    	
    	leftWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		
		long now=System.nanoTime();
    	leftWheel.setPowerAt(power, now);
		rightWheel.setPowerAt(power, now);
		
		now=System.nanoTime();
		leftWheel.forwardAt(now);
		rightWheel.backwardAt(now);
		
		leftWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		return true;
    }
	
	/**
	 * Quay phải một góc (quay tại chỗ).<br>
	 * Thực hiện bằng quay trái với góc ngược dấu.
	 * <br><br>
	 * <b>Chú ý:</b> Hàm sẽ kiểm tra giá trị vận tốc nhập vào. Nó phải là số dương và khác 0. Nếu kiểm tra bị lỗi, hàm sẽ trả về false 
	 * và cập nhật vào <b>errorMessage</b>.<br><br>
	 * 
	 * @param angle  độ quay.
	 * @param speedUnit Đơn vị vận tốc.
	 * @param speed Vận tốc.
	 * @return Trả về <b>true</b> nếu thực hiện hành động quay phải thành công. <b>false</b> trong trường hợp thất bại.
	 */
    @Override
    public final boolean turnRightByAngle(int angle, int speedUnit, double speed) {
    	// A right turn is a left turn by the negated angle.
    	return turnLeftByAngle(-angle, speedUnit, speed, false);
    }
	
    /**
     * Quay phải một góc (quay tại chỗ). Thực hiện bằng quay trái với góc ngược dấu.
     * 
     * @param angle
     * @param speedUnit
     * @param speed
     * @param immediateReturn
     * @return
     */
    @Override
    public final boolean turnRightByAngle(int angle, int speedUnit, double speed, boolean immediateReturn) {
    	return turnLeftByAngle(-angle, speedUnit, speed, immediateReturn);
    }
	
	// Các hàm về quay trái theo cung
	// 
	
    /**
     * Quay trái theo cung một góc với bán kính quay.
     * 
     * @param radius
     * @param angle
     * @param speedUnit
     * @param speed
     * @return
     */
    @Override
    public final boolean turnLeftArcByAngle(double radius, int angle, int speedUnit, double speed) {
    	return turnLeftArcByAngle(radius, angle, speedUnit, speed, false);
    }
	
    /**
     * Quay trái theo cung một góc với bán kính quay.<br>
     * Số tacho của mỗi bánh tỷ lệ với angle * (radius * 2 +- trackWidth) / wheelDiameter.<br>
     * Công suất của bánh bên trái được nhân với tỷ lệ số tacho giữa hai bánh.<br><br>
     * <b>Chú ý:</b> Hàm sẽ kiểm tra giá trị vận tốc nhập vào. Nó phải là số dương và khác 0.
     * Hàm cũng sẽ kiểm tra bán kính nhập vào. Bán kính phải là số dương hoặc bằng 0.
     * Nếu góc bằng 0 thì hàm trả về true mà không làm gì.
     * Nếu kiểm tra bị lỗi, hàm sẽ trả về false và cập nhật vào <b>errorMessage</b>.<br><br>
     * 
     * @param radius Bán kính quay.
     * @param angle Số độ quay.
     * @param speedUnit Đơn vị vận tốc.
     * @param speed Vận tốc.
     * @param immediateReturn Trả về ngay mà không đợi robot quay xong.
     * @return
     */
    @Override
    public final synchronized boolean turnLeftArcByAngle(double radius, int angle, int speedUnit, double speed, boolean immediateReturn){
    	if (speed<=0){
    		errorMessage="Vận tốc "+speed+" nhỏ hơn hay bằng 0.";
    		return false;
    	}
    	
    	if (radius<0){
    		errorMessage="Bán kính rẽ "+radius+" nhỏ hơn 0.";
    		return false;
    	}
    	
    	// Angle 0 returns true without moving, but only after the speed and radius checks pass. A
    	// negative angle makes both counts negative, and the arc is run in reverse.
    	if (angle==0) {
    		return true;
    	}
    	
    	double d;
    	long tachoLeft;
    	// Here tachoLeft holds the count for the outer side of the arc (radius*2+trackWidth) and
    	// tachoRight the count for the inner side (radius*2-trackWidth). On a left arc the outer
    	// side is the right wheel, so the two counts are handed to the wheels crosswise below.
    	// Example: angle 90, radius 20, trackWidth 15 and diameter 5 give 90*55/5 = 990 outer and
    	// 90*25/5 = 450 inner wheel degrees, each times tachoPerDegree.
    	if ((d=angle*SimulatedMotor.tachoPerDegree*(radius*2+trackWidth)/leftWheel.getWheelDiameter())>=0){
    		tachoLeft=(long)(d+0.5);
		}else{
			tachoLeft=(long)(d-0.5);
		}
    	long tachoRight;
    	// When radius*2 is below trackWidth this count is negative and the inner wheel turns
    	// backward. When radius*2 equals trackWidth it is 0 and the inner wheel stays still.
    	// Radius 0 gives equal and opposite counts, which is a turn in place.
    	if ((d=angle*SimulatedMotor.tachoPerDegree*(radius*2-trackWidth)/leftWheel.getWheelDiameter())>=0){
    		tachoRight=(long)(d+0.5);
		}else{
			tachoRight=(long)(d-0.5);
		}
    	
    	int power;
    	if (speedUnit==0){
	    	if ((power=Math.max(1,(int)(speed+0.5)))>100){
	    		errorMessage="Vận tốc "+speed+" lớn hơn 100.";
	    		return false;
	    	}
    	} else if (speedUnit==2) {
    		// The angular limit is reached when the outer wheel runs at the motor's max linear
    		// speed on a circle of diameter radius*2+trackWidth. Example: a max of 30 cm/s, radius
    		// 20 and trackWidth 15 give 30*360/π/55 ≈ 62.5 degree/s.
    		double maxAngularSpeed=leftWheel.getMaxLinearSpeed()*360.0/Math.PI/(radius*2+trackWidth);
    		if (speed>maxAngularSpeed){
    			errorMessage="Vận tốc góc "+speed+" lớn hơn vận tốc góc tối đa "+(Math.floor(maxAngularSpeed*100)/100)+" degree/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxAngularSpeed)*100)+0.5));
    		}
    	} else {
    		// Linear speed is measured on the arc's centre line. With the outer wheel at max
    		// speed, the centre moves at max*2r/(2r+trackWidth), so 30*40/55 ≈ 21.8 cm/s. With
    		// radius 0 this limit is 0, so every linear speed is rejected.
    		double maxLinearSpeed=leftWheel.getMaxLinearSpeed()*2*radius/(radius*2+trackWidth);
    		if (speed>maxLinearSpeed){
    			errorMessage="Vận tốc dài "+speed+" lớn hơn vận tốc dài tối đa "+(Math.floor(maxLinearSpeed*100)/100)+" cm/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxLinearSpeed)*100)+0.5));
    		}
    	}
    	
    	int powerLeft;
    	// The inner wheel's power keeps the same ratio to the outer power as its count does to the
    	// outer count. Only the magnitude is kept; direction comes from the sign of the count
    	// passed to rotateAt. Example: power 60 with counts 450 and 990 gives 60*450/990 ≈ 27.3,
    	// rounded to 27.
    	if ((d=(double)(power*tachoRight)/tachoLeft)>=0){
    		powerLeft=(int)(d+0.5);
		}else{
			powerLeft=(int)(-d+0.5);
		}
    	if (powerLeft==0 && tachoRight!=0) powerLeft=1;
    	
    	leftWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		
		long now=System.nanoTime();
    	// On a left arc the left wheel is the inner one. It gets the reduced power and the inner
    	// count, while the right wheel gets full power and the outer count.
    	leftWheel.setPowerAt(powerLeft, now);
		rightWheel.setPowerAt(power, now);
		
		now=System.nanoTime();
		long leftEnd=leftWheel.tachoAt(now)+tachoRight;
		long rightEnd=rightWheel.tachoAt(now)+tachoLeft;
		
		leftWheel.rotateAt(now,tachoRight,true);
		rightWheel.rotateAt(now,tachoLeft,true);
		
		leftWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		
		if (!immediateReturn) {
			while (!(leftWheel.currentTacho()==leftEnd && rightWheel.currentTacho()==rightEnd) && (leftWheel.isRunning() || rightWheel.isRunning())) {
				try {
					wait(60);
				} catch (InterruptedException e) {
					return false;
				}
			}
			return true;
		}
		return true;
    }
    
    public final boolean turnLeftArcByLength(double radius, double length, int speedUnit, double speed) {
    	return turnLeftArcByLength(radius, length, speedUnit, speed, false);
    }
	
    /**
     * Quay trái theo cung một độ dài với bán kính quay. Độ dài được đổi ra góc rồi quay theo góc.
     * 
     * @param radius
     * @param length
     * @param speedUnit
     * @param speed
     * @param immediateReturn
     * @return
     */
    @Override
    public final boolean turnLeftArcByLength(double radius, double length, int speedUnit, double speed, boolean immediateReturn) {
    	int angle;
    	double d;
    	// Arc length divided by the circumference 2π*radius gives the body angle in degrees,
    	// rounded half away from zero to an int. Example: length 31.4 at radius 20 gives about
    	// 89.95, so 90. Lengths under half a degree round to 0 and return true without moving. A
    	// radius of 0 has no arc length, so a nonzero length is rejected; a zero length gives NaN,
    	// which casts to 0.
    	if (radius==0 && length!=0){
    		errorMessage="Bán kính rẽ 0 không có cung dài "+length+".";
    		return false;
    	}
    	if ((d=length*360.0/(radius*2*Math.PI))>=0){
    		angle=(int)(d+0.5);
		}else{
			angle=(int)(d-0.5);
		}
    	return turnLeftArcByAngle(radius, angle, speedUnit, speed, immediateReturn);
    }
	
	// Các hàm về quay phải theo cung
	// 
	
    /**
     * Quay phải theo cung một góc với bán kính quay.
     * 
     * @param radius
     * @param angle
     * @param speedUnit
     * @param speed
     * @return
     */
    @Override
    public final boolean turnRightArcByAngle(double radius, int angle, int speedUnit, double speed) {
    	return turnRightArcByAngle(radius, angle, speedUnit, speed, false);
    }
	
    /**
     * Quay phải theo cung một góc với bán kính quay. Tương tự quay trái theo cung, đổi vai trò hai bánh.
     * 
     * @param radius
     * @param angle
     * @param speedUnit
     * @param speed
     * @param immediateReturn
     * @return
     */
    @Override
    public final synchronized boolean turnRightArcByAngle(double radius, int angle, int speedUnit, double speed, boolean immediateReturn){
    	if (speed<=0){
    		errorMessage="Vận tốc "+speed+" nhỏ hơn hay bằng 0.";
    		return false;
    	}
    	
    	if (radius<0){
    		errorMessage="Bán kính rẽ "+radius+" nhỏ hơn 0.";
    		return false;
    	}
    	
    	if (angle==0) {
    		return true;
    	}
    	
    	double d;
    	long tachoLeft;
    	if ((d=angle*SimulatedMotor.tachoPerDegree*(radius*2+trackWidth)/leftWheel.getWheelDiameter())>=0){
    		tachoLeft=(long)(d+0.5);
		}else{
			tachoLeft=(long)(d-0.5);
		}
    	long tachoRight;
    	if ((d=angle*SimulatedMotor.tachoPerDegree*(radius*2-trackWidth)/leftWheel.getWheelDiameter())>=0){
    		tachoRight=(long)(d+0.5);
		}else{
			tachoRight=(long)(d-0.5);
		}
    	
    	int power;
    	if (speedUnit==0){
	    	if ((power=Math.max(1,(int)(speed+0.5)))>100){
	    		errorMessage="Vận tốc "+speed+" lớn hơn 100.";
	    		return false;
	    	}
    	} else if (speedUnit==2) {
    		double maxAngularSpeed=leftWheel.getMaxLinearSpeed()*360.0/Math.PI/(radius*2+trackWidth);
    		if (speed>maxAngularSpeed){
    			errorMessage="Vận tốc góc "+speed+" lớn hơn vận tốc góc tối đa "+(Math.floor(maxAngularSpeed*100)/100)+" degree/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxAngularSpeed)*100)+0.5));
    		}
    	} else {
    		double maxLinearSpeed=leftWheel.getMaxLinearSpeed()*2*radius/(radius*2+trackWidth);
    		if (speed>maxLinearSpeed){
    			errorMessage="Vận tốc dài "+speed+" lớn hơn vận tốc dài tối đa "+(Math.floor(maxLinearSpeed*100)/100)+" cm/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxLinearSpeed)*100)+0.5));
    		}
    	}
    	
    	int powerLeft;
    	if ((d=(double)(power*tachoRight)/tachoLeft)>=0){
    		powerLeft=(int)(d+0.5);
		}else{
			powerLeft=(int)(-d+0.5);
		}
    	if (powerLeft==0 && tachoRight!=0) powerLeft=1;
    	
    	leftWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		
		long now=System.nanoTime();
    	// On a right arc the left wheel is the outer one and takes full power and the outer count.
    	// Here powerLeft holds the inner power and goes to the right wheel.
    	leftWheel.setPowerAt(power, now);
		rightWheel.setPowerAt(powerLeft, now);
		
		now=System.nanoTime();
		long leftEnd=leftWheel.tachoAt(now)+tachoLeft;
		long rightEnd=rightWheel.tachoAt(now)+tachoRight;
		
		leftWheel.rotateAt(now,tachoLeft,true);
		rightWheel.rotateAt(now,tachoRight,true);
		
		leftWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		
		if (!immediateReturn) {
			while (!(leftWheel.currentTacho()==leftEnd && rightWheel.currentTacho()==rightEnd) && (leftWheel.isRunning() || rightWheel.isRunning())) {
				try {
					wait(60);
				} catch (InterruptedException e) {
					return false;
				}
			}
			return true;
		}
		return true;
    }
    
    public final boolean turnRightArcByLength(double radius, double length, int speedUnit, double speed) {
    	return turnRightArcByLength(radius, length, speedUnit, speed, false);
    }
	
    /**
     * Quay phải theo cung một độ dài với bán kính quay. Độ dài được đổi ra góc rồi quay theo góc.
     * 
     * @param radius
     * @param length
     * @param speedUnit
     * @param speed
     * @param immediateReturn
     * @return
     */
    @Override
    public final boolean turnRightArcByLength(double radius, double length, int speedUnit, double speed, boolean immediateReturn) {
    	int angle;
    	double d;
    	if (radius==0 && length!=0){
    		errorMessage="Bán kính rẽ 0 không có cung dài "+length+".";
    		return false;
    	}
    	if ((d=length*360.0/(radius*2*Math.PI))>=0){
    		angle=(int)(d+0.5);
		}else{
			angle=(int)(d-0.5);
		}
    	return turnRightArcByAngle(radius, angle, speedUnit, speed, immediateReturn);
    }
    
    /**
     * Lái trái một góc và chạy tới (quay bằng tay lái).<br>
     * Bán kính lái được tính bằng wheelBase / sin(góc lái).<br>
     * Bánh bên phải chạy với công suất tính từ vận tốc nhập vào; bánh bên trái chạy với công suất nhân thêm tỷ lệ
     * (2 * bán kính lái - trackWidth) / (2 * bán kính lái + trackWidth).<br>
     * Góc lái bằng 0 thì chạy tới, góc lái âm thì lái phải.
     * <br><br>
     * <b>Chú ý:</b> Hàm sẽ kiểm tra giá trị vận tốc nhập vào. Nó phải là số dương và khác 0. Hàm cũng sẽ kiểm tra góc lái nhập vào.
     * Nó không được lớn hơn 89.
     * Nếu kiểm tra bị lỗi, hàm sẽ trả về false và cập nhật vào <b>errorMessage</b>.<br><br>
     * 
     * @param angle Góc lái của tay lái.
     * @param speedUnit Đơn vị vận tốc.
     * @param speed Vận tốc.
     * @return
     */
    @Override
    public final synchronized boolean steerLeft(int angle, int speedUnit, double speed) {
    	if (speed<=0){
    		errorMessage="Vận tốc "+speed+" nhỏ hơn hay bằng 0.";
    		return false;
    	}
    	
    	if (angle==0) {
    		return forward(speedUnit, speed);
    	}
    	// Negative angles go to steerRight with the angle negated, and angle 0 drives straight
    	// through forward.
    	if (angle<0) {
    		return steerRight(-angle, speedUnit, speed);
    	}
    	if (angle>89) {
    		errorMessage="Góc lái "+angle+" lớn hơn 89.";
    		return false;
    	}
    	
    	// The steering radius is wheelBase/sin(angle). Example: wheelBase 15 at 30 degrees gives
    	// radius 30. The limit of 89 keeps sin below 1, so the radius always stays above
    	// wheelBase.
    	double radius=wheelBase/Math.sin(angle*Math.PI/180.0);
    	
    	int power;
    	if (speedUnit==0){
	    	if ((power=Math.max(1,(int)(speed+0.5)))>100){
	    		errorMessage="Vận tốc "+speed+" lớn hơn 100.";
	    		return false;
	    	}
    	} else if (speedUnit==2) {
    		// The angular and linear limits use the same outer-wheel bound as arc turns, with the
    		// steering radius in place of the arc radius.
    		double maxAngularSpeed=leftWheel.getMaxLinearSpeed()*360.0/Math.PI/(radius*2+trackWidth);
    		if (speed>maxAngularSpeed){
    			errorMessage="Vận tốc góc "+speed+" lớn hơn vận tốc góc tối đa "+(Math.floor(maxAngularSpeed*100)/100)+" degree/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxAngularSpeed)*100)+0.5));
    		}
    	} else {
    		double maxLinearSpeed=leftWheel.getMaxLinearSpeed()*2*radius/(radius*2+trackWidth);
    		if (speed>maxLinearSpeed){
    			errorMessage="Vận tốc dài "+speed+" lớn hơn vận tốc dài tối đa "+(Math.floor(maxLinearSpeed*100)/100)+" cm/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxLinearSpeed)*100)+0.5));
    		}
    	}
    	
    	double d;
    	int powerLeft;
    	// The left wheel is the inner one, and its power is scaled by
    	// (2R-trackWidth)/(2R+trackWidth), the ratio of the inner circle to the outer. Example:
    	// radius 30, trackWidth 15 and power 60 give 60*45/75 = 36. If 2R is below trackWidth the
    	// ratio is negative; only its magnitude is kept, and both wheels still run forward.
    	if ((d=power*(radius*2-trackWidth)/(radius*2+trackWidth))>=0){
    		powerLeft=(int)(d+0.5);
		}else{
			powerLeft=(int)(-d+0.5);
		}
    	
    	leftWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		
		long now=System.nanoTime();
    	leftWheel.setPowerAt(powerLeft, now);
		rightWheel.setPowerAt(power, now);
		
		now=System.nanoTime();
		leftWheel.forwardAt(now);
		rightWheel.forwardAt(now);
		
		leftWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		return true;
    }
    
    /**
     * Lái phải một góc và chạy tới. Tương tự lái trái, đổi vai trò hai bánh.
     * 
     * @param angle
     * @param speedUnit
     * @param speed
     * @return
     */
    @Override
    public final synchronized boolean steerRight(int angle, int speedUnit, double speed) {
    	if (speed<=0){
    		errorMessage="Vận tốc "+speed+" nhỏ hơn hay bằng 0.";
    		return false;
    	}
    	
    	if (angle==0) {
    		return forward(speedUnit, speed);
    	}
    	if (angle<0) {
    		return steerLeft(-angle, speedUnit, speed);
    	}
    	if (angle>89) {
    		errorMessage="Góc lái "+angle+" lớn hơn 89.";
    		return false;
    	}
    	
    	double radius=wheelBase/Math.sin(angle*Math.PI/180.0);
    	
    	int power;
    	if (speedUnit==0){
	    	if ((power=Math.max(1,(int)(speed+0.5)))>100){
	    		errorMessage="Vận tốc "+speed+" lớn hơn 100.";
	    		return false;
	    	}
    	} else if (speedUnit==2) {
    		double maxAngularSpeed=leftWheel.getMaxLinearSpeed()*360.0/Math.PI/(radius*2+trackWidth);
    		if (speed>maxAngularSpeed){
    			errorMessage="Vận tốc góc "+speed+" lớn hơn vận tốc góc tối đa "+(Math.floor(maxAngularSpeed*100)/100)+" degree/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxAngularSpeed)*100)+0.5));
    		}
    	} else {
    		double maxLinearSpeed=leftWheel.getMaxLinearSpeed()*2*radius/(radius*2+trackWidth);
    		if (speed>maxLinearSpeed){
    			errorMessage="Vận tốc dài "+speed+" lớn hơn vận tốc dài tối đa "+(Math.floor(maxLinearSpeed*100)/100)+" cm/s.";
        		return false;
    		} else {
    			power=Math.max(1,(int)(((speed/maxLinearSpeed)*100)+0.5));
    		}
    	}
    	
    	double d;
    	int powerLeft;
    	if ((d=power*(radius*2-trackWidth)/(radius*2+trackWidth))>=0){
    		powerLeft=(int)(d+0.5);
		}else{
			powerLeft=(int)(-d+0.5);
		}
    	
    	leftWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().requestAccess(SimulatedMotor.LAST_LOCK_ID);
		
		long now=System.nanoTime();
    	// This mirrors steerLeft: the left wheel is outer and takes full power, while powerLeft
    	// holds the inner power and goes to the right wheel.
    	leftWheel.setPowerAt(power, now);
		rightWheel.setPowerAt(powerLeft, now);
		
		now=System.nanoTime();
		leftWheel.forwardAt(now);
		rightWheel.forwardAt(now);
		
		leftWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		rightWheel.getGuard().releaseAccess(SimulatedMotor.LAST_LOCK_ID);
		return true;
    }
}
