/*
 * Runs a Processing sketch in a 1000 by 750 window that plays a looping movie inside two
 * phone-shaped frames and layers clickable images over it to act out a scripted sequence of
 * screens. setup loads the images into ImageClickable objects and hides most of them. draw runs at
 * 30 frames per second: it eases moving images toward their targets, recomputes hover states,
 * renders everything back to front, then paints the phone masks and white strips on top.
 * mousePressed moves the sequence forward by toggling _visible flags and setting targets: the
 * splash screen, dock tabs, the fish, send-now, the yes button and closing the profiles. A 12
 * second timer started by the yes click brings the two full profiles in from above.
 */
import processing.core.PApplet;
import processing.core.PImage;
import processing.video.Movie;

public class Piscator_heavy extends PApplet{

	Movie myMovie;
	PImage iphonemask = new PImage();
	PImage piscatorBg = new PImage();

    PImage barretta;

	ImageClickable fish1;
	ImageClickable low_profile;
	ImageClickable send_now;
	ImageClickable send_now_glow;
	ImageClickable send_later;
	ImageClickable send_later_glow;
	ImageClickable canna;
	ImageClickable full;
	ImageClickable bottone_dock_fake;
	ImageClickable dock_small;
	ImageClickable dock_status;
	ImageClickable dock_spots;
	ImageClickable dock_profile;
	ImageClickable dock_acquario;
	ImageClickable enter;
	ImageClickable applic;
	ImageClickable lostatus;
	ImageClickable spots;
	ImageClickable profile;
	ImageClickable acquario;
	ImageClickable barretta1;
	ImageClickable bottone2;
	ImageClickable verme;
	ImageClickable bottoni;
	ImageClickable yes;
	ImageClickable pesceAppeso;
	ImageClickable full2;
	ImageClickable next_time;
	ImageClickable ignore;

	/**
	 * Cleared by the first click on the fish, which freezes the fish where it is.
	 */
	boolean goingFish = true;
	float x=0.1F;

	/**
	 * Fixed top-left of the send-now button. Both its construction and pressedOnSendInvitationNow
	 * use these values, so the hit test ignores the button's current _x and _y.
	 */
	float posizioneX_now = 140;
	float posizioneY_now = 450;


	public void draw()
	{
		// Runs first, so a profile reveal that comes due this frame is eased and rendered in the
		// same frame.
		showProfileAfterTimeout();
		background(255);
		drawBackground();

		if (goingFish)
		{fish1._x+=1;}

		// The fish moves one pixel per frame and wraps from exactly 415 back to -30. From its
		// start at 60 that takes 355 frames, about 12 seconds at 30 fps. The equality test works
		// because whole-number float steps land exactly on 415.
		if (fish1._x==415) {fish1._x=-30;}

		// Each easing call moves an image only when its _moving flag is set, covering 1/16 of the
		// remaining gap per frame.
		low_profile.easingY();
		canna.easingY();
		canna.easingX();
		full.easingY();
		full2.easingY();
		full.easingX();
		full2.easingX();
		dock_small.easingY();
		verme.easingY();
		bottoni.easingY();
		pesceAppeso.easingY();

		// Render order is paint order, with later images covering earlier ones. Each hover update
		// placed between renders must therefore run before the images it decides on.
		verme.render();
		pesceAppeso.render();
		fish1.render();
		low_profile.render();
		updateSendRollovers();
		send_now.render();
		send_now_glow.render();
		send_later.render();
		send_later_glow.render();
		canna.render();
		full.render();
		full2.render();
		bottone_dock_fake.render();
		updateDockRollovers();
		dock_small.render();	
		dock_status.render();
		dock_spots.render();
		dock_profile.render();
		dock_acquario.render();
		lostatus.render();
		spots.render();
		profile.render();
		acquario.render();
		updateResponseRollovers();
		bottoni.render();
		yes.render();
		next_time.render();
		ignore.render();

		// Narrowing of a closing profile shows from the next frame, because these calls run after
		// the profiles were drawn.
		full.redimension();
		full2.redimension();

		enter.render();
		applic.render();

		// Runs after enter and applic were drawn, so its hover result appears on the next frame
		// and is the value mousePressed reads.
		updateApplication();
		iphonemasks();


		/*FORME LIBERE*/
		image (barretta,620,150);

		barretta1.render();
    	bottone2.render();

    	fill (255);

    	/*strisciazze bianche top!*/
    	rect (0,0,width,17);
    	rect(0,737,width,18);
    	// These white rects cover y 220 to 300 at x 413 to 513 and x 0 to 25. They are drawn over
    	// both ends of the fish's path at y 225.
    	rect(413,220, 100,80);
    	rect(0,220,25,80);
    	rect(width-40, height-40,40,40);
    	rect(width-25, height-100,25,100);


	}

	/**
	 * enter stays visible every frame. applic is laid over it at the same spot only while the
	 * pointer is inside its 90 by 65 hit area, offset 155, 295.
	 */
	public void updateApplication()
	{
		applic.syncPosition(enter);
		enter._visible=true;
		applic._visible=false;

		if (applic.isTouching(mouseX,mouseY))
		{enter._visible=true;
		applic._visible=true;
		}


		
	}

	/**
	 * All four tab images share dock_small's position and differ only in hit area, so the
	 * pointer's x decides which one replaces the plain dock. The else-if chain lets at most one
	 * win. Each draw resets these flags, so visibility set for these images elsewhere lasts only
	 * until the next frame.
	 */
	public void updateDockRollovers()
	{
		dock_status.syncPosition(dock_small);
		dock_spots.syncPosition(dock_small);
		dock_profile.syncPosition(dock_small);
		dock_acquario.syncPosition(dock_small);

		dock_small._visible=true;
		dock_status._visible=false;
		dock_spots._visible=false;
		dock_profile._visible=false;
		dock_acquario._visible=false;

		if (dock_status.isTouching(mouseX,mouseY))
		{
			dock_small._visible=false;
			dock_status._visible=true;
		}
		else if (dock_spots.isTouching(mouseX,mouseY))
		{
			dock_small._visible=false;
			dock_spots._visible=true;
		}
		else if (dock_profile.isTouching(mouseX,mouseY))
		{
			dock_small._visible=false;
			dock_profile._visible=true;
		}
		else if (dock_acquario.isTouching(mouseX,mouseY))
		{
			dock_small._visible=false;
			dock_acquario._visible=true;
		}




	}
	
	/**
	 * The send buttons exist only while low_profile is visible. Each glow copy shows when the
	 * pointer is inside its own hit area.
	 */
	public void updateSendRollovers()
	{
		send_now_glow.syncPosition(send_now);
		send_later_glow.syncPosition(send_later);
		send_now._visible=false;
		send_now_glow._visible=false;
		send_later._visible=false;
		send_later_glow._visible=false;

		if (low_profile._visible)
		{
			send_now._visible=true;
			if (send_now_glow.isTouching(mouseX,mouseY))
			{send_now_glow._visible=true;}
		}
		
		if (low_profile._visible)
		{
			send_later._visible=true;
			if (send_later_glow.isTouching(mouseX,mouseY))
			{send_later_glow._visible=true;}
		}  
		
	}

	/**
	 * yes, next_time and ignore are overlays aligned with the three-button strip, and each shows
	 * while the pointer is in its slice. mousePressed's yes branch relies on this: yes._visible is
	 * true at a click only if the pointer was over the yes slice on the last frame.
	 */
	public void updateResponseRollovers()
	{
		yes.syncPosition(bottoni);
		next_time.syncPosition(bottoni);
		ignore.syncPosition(bottoni);
		bottoni._visible=true;
		yes._visible=false;
		next_time._visible=false;
		ignore._visible=false;

		if (yes.isTouching(mouseX,mouseY))
		{bottoni._visible=true;

		yes._visible = true;
		}

		if (next_time.isTouching(mouseX,mouseY))
		{bottoni._visible=true;
		next_time._visible=true;
		}

		if (ignore.isTouching(mouseX,mouseY))
		{bottoni._visible=true;

		ignore._visible = true;
		}

		
	}

	/**
	 * Called by the video library when a new frame is ready. read() loads that frame so
	 * drawBackground shows the latest one.
	 */
	public void movieEvent(Movie myMovie) {
		myMovie.read();
	}

	public void iphonemasks ()
	{
		/*iPhone frames*/
		image(iphonemask,20,12);
		// width - 420 is 580 here, 560 right of the first frame, the same width - 440 shift used
		// for the second screen.
		image(iphonemask,width-420,12);

	}

	/**
	 * Each black rectangle starts 3 pixels up and left of the movie, giving it a border. The
	 * second phone's pieces are shifted by width - 440, which is 560.
	 */
	public void drawBackground()
	{
		noStroke();
		fill(0);
		// First draw a little rectangle, then place the background image on top
		rect(57,132,326, 486);
		// Same rectangle for the second phone
		rect(width-440+57,132,326, 486);
		// Draw background images
		image(myMovie,60,135);
		image(myMovie,width-440+60,135);
	}

	public void setup()
	{
		size(1000,750);
		frameRate(30);
		smooth();

		myMovie = new Movie(this, "background.mov");
		// Positions below computed from myMovie.width use integer division, so width/3*2 drops the
		// remainder before doubling.
		myMovie.loop();

		barretta = loadImage("barretta.png");
		enter = new ImageClickable(60,135, loadImage("enter.jpg"));
		applic = new ImageClickable(60,135, loadImage("applic.png"));
		fish1 = new ImageClickable(60,225, loadImage("pescetto.png"));
		low_profile = new ImageClickable(80,height/4, loadImage("low_profile.png")); 
		
		send_now = new ImageClickable (posizioneX_now,posizioneY_now, loadImage ("send_invitation_now.png"));
		send_now_glow = new ImageClickable (posizioneX_now,posizioneY_now, loadImage ("send_invitation_now_glow.png"));
	
		send_later = new ImageClickable (myMovie.width/3*2+15,450, loadImage ("send_invitation_later.png"));
		send_later_glow = new ImageClickable (myMovie.width/3*2+15,450, loadImage ("send_invitation_later_glow.png"));
	
		canna = new ImageClickable (175,190, loadImage("canna_da_pesca2.png"));
		full = new ImageClickable (myMovie.width/4+7,height/4, loadImage("full_profile.png"));

		bottone_dock_fake = new ImageClickable (myMovie.width/2+36,550, loadImage("dock_button.png"));

		dock_small = new ImageClickable (60, 610, loadImage("dock_ale_small.png"));

		dock_status = new ImageClickable (60, 610, loadImage ("dock_status.png"));
		dock_spots = new ImageClickable (60, 610, loadImage ("dock_spots.png"));
		dock_profile = new ImageClickable (60, 610, loadImage("dock_profile.png"));
		dock_acquario = new ImageClickable (60, 610, loadImage ("dock_acquario.png"));
		 
		barretta1 = new ImageClickable (60,150, loadImage ("barretta2.png"));

		bottone2 = new ImageClickable(753, 550, loadImage ("dock_button2.png"));

		lostatus = new ImageClickable (60, 150, loadImage ("status.png"));
		spots = new ImageClickable (60,150,loadImage("spots2.png"));
		profile = new ImageClickable (90,height/4, loadImage ("full_profile2.png"));
		acquario = new ImageClickable (60,130,loadImage("acquario.png"));

		verme = new ImageClickable (700,-200,loadImage ("verme.png"));
		bottoni = new ImageClickable (642,height,loadImage("tre_bottoni.png"));
		yes = new ImageClickable (642, height, loadImage("yesnow.png"));
		next_time = new ImageClickable (642, height, loadImage ("next_time.png"));
		ignore = new ImageClickable (642, height, loadImage("ignore.png"));
		pesceAppeso = new ImageClickable (562,height, loadImage("pesceappeso.png"));

		full2 = new ImageClickable(655,height/4, loadImage ("full_profile2.png"));
		
		// Splits the dock image into four side-by-side tabs: 0 to 101, 101 to 167, 167 to 231, and
		// 231 to the image's right edge. Every height comes from dock_status.
		dock_status.setHitArea(0,0,101, dock_status._height);

		dock_spots.setHitArea(101,0,66, dock_status._height);

		dock_profile.setHitArea(167,0,64, dock_status._height);

		dock_acquario.setHitArea(231,0, dock_status._width-231, dock_status._height);

		// Same scheme for the three response buttons, with all heights taken from yes.
		yes.setHitArea(0,0,115, yes._height);
		next_time.setHitArea(99,0,72, yes._height);
		ignore.setHitArea(187,0, ignore._width-187,yes._height);

		applic.setHitArea(155, 295, 90, 65);

		/*ottimizzare questa hitarea!*/
		send_now_glow.setHitArea(0,0,send_now_glow._width,send_now_glow._height);

		/*Mie invisibilità*/
		low_profile._visible = false;
		send_now._visible =false;
		send_now_glow._visible =false;
		send_later._visible =false;
		send_later_glow._visible =false;
		canna._visible = false;
		full._visible = false;
		dock_small._visible=false;

		bottone_dock_fake._visible = true;

		dock_status._visible = false;
		dock_spots._visible = false;
		dock_profile._visible = false;
		dock_acquario._visible = false;

		lostatus._visible = false;
		spots._visible = false;
		profile._visible = false;
		acquario._visible = false;

		barretta1._visible = false;

		bottone2._visible = true;

		verme._visible = false;
		bottoni._visible = false;
		yes._visible = false;
		next_time._visible = false;
		ignore._visible = false;
		pesceAppeso._visible = false;

		// These images stay where they are until a click sets their target and turns movement on.
		verme._movingY = false;
		bottoni._movingY = false;

		pesceAppeso._movingY = false;

		full2._visible = false;

		enter._visible = true;
		applic._visible = false;

		full._closing = false;
		full2._closing = false;

		iphonemask = loadImage("iphone3g.png");
		piscatorBg = loadImage ("background.png");
	}

	public void mousePressed()
	{
		/*iPhone actions*/

		if (applic._visible) 
		{applic._visible = false;
		// A click while the splash overlay is hovered dismisses it. Both images are moved to y
		// 1400, below the 750-pixel window, because updateApplication sets enter visible again
		// every frame.
		enter._visible=false;

		barretta1._visible = true;

		applic._y=1400;
		enter._y=1400;
		}

		// Each dock tab opens its own panel on click, and any click outside a tab hides that tab's
		// panel. The four tests are independent.
		if (dock_status.isTouching(mouseX,mouseY))
		{dock_small._visible=false;
		dock_status._visible=true;
		lostatus._visible=true;
		}
		else lostatus._visible = false;

		if (dock_spots.isTouching(mouseX,mouseY))
		{dock_small._visible=false;
		dock_spots._visible=true;
		spots._visible=true;
		}
		else spots._visible = false;

		if (dock_profile.isTouching(mouseX,mouseY))
		{dock_small._visible=false;
		dock_profile._visible=true;
		profile._visible=true;
		}
		else profile._visible = false;

		if (dock_acquario.isTouching(mouseX,mouseY))
		{dock_small._visible=false;
		dock_acquario._visible=true;
		acquario._visible=true;
		}
		else acquario._visible = false;

		// Shows docks button if it is clicked
		if (!full._visible&&!canna._visible&&!low_profile._visible)
		{
			// Runs only while no profile, rod or low_profile card is shown. A click strictly
			// inside the fake button hides it and slides the dock up to 550. A click above the
			// dock's current top sends the dock down to 620 and restores the button.
			if (bottone_dock_fake._visible && mouseX > bottone_dock_fake._x && mouseX < (bottone_dock_fake._x+bottone_dock_fake._width)
					&& mouseY > bottone_dock_fake._y && mouseY < bottone_dock_fake._y + bottone_dock_fake._height)
			{bottone_dock_fake._visible = false ;
			dock_small._visible=true;
			dock_small._ytarget = 550;
			dock_small._movingY = true;}

			else if (mouseY<dock_small._y){
				dock_small._ytarget=620;
				bottone_dock_fake._visible=true;
			}
		}
		
		// The click chain is: fish first, then send-now while the card is shown, then yes.
		if (fish1.isTouching(mouseX,mouseY)) 
		{
			goingFish = false;

			dock_small._ytarget = 620;
			bottone_dock_fake._visible=false;
			low_profile._visible = true; 
			send_now._visible = true;
			send_later._visible = true;
		}

		else if (low_profile._visible)
		{
			if (pressedOnSendInvitationNow(mouseX, mouseY))
			{fish1._visible = false;
			low_profile._visible = false; 
			send_now._visible = false;
			send_later._visible = false;
			/*non sarebbe corretto mostrare solo quando finisce il messaggio*/
			bottone_dock_fake._visible=false;
			canna._visible = true;   

			// Sends the rod easing to 100, 200, the worm down to -50 and the button strip up to
			// 510. From y 750 the strip's first step is (510 - 750)/16 = -15, which puts it at
			// 735.
			canna._ytarget = 200;
			canna._xtarget = 100;

			canna._movingY = true;
			canna._movingX = true;

			/*Appear first worm and three buttons*/
			verme._visible=true;
			verme._ytarget = -50;
			verme._movingY = true;

			bottoni._visible=true;
			bottoni._ytarget = 510;
			bottoni._movingY = true;
			yes._movingY = true;
			yes._visible = true;

			bottone2._visible = false;
			}
		}

		// Hang the fish
		else if (yes._visible)
		{
			if (yes.isTouching(mouseX,mouseY))
			{
				// Hides the strip and sends its target back to the bottom, lowers the hanging fish
				// to 350, and starts the 12 second timer.
				bottoni._visible=false;
				yes._visible=false;
				bottoni._ytarget=height;
				// Send back yes button
				pesceAppeso._visible=true;
				pesceAppeso._ytarget=350;

				pesceAppeso._movingY = true;

				canna._visible=true;

				bottone_dock_fake._visible=false;
				
				/* Sarebbe corretto avviare questo timer solo quando si conferma di aversi a sua volta inviato un messaggio al capo*/
				startShowProfileTimer();
    		
			}
		}
		
		/*Close full profile*/

		if (full._visible && full.isTouching(mouseX,mouseY))
		{
			// A clicked profile slides down and sideways while redimension eases its width toward
			// 2. It stays _visible, only narrowed and moved.
			full._ytarget = height;
			full._movingY = true;
			full._movingX = true;
			full._xtarget = 400;
			full._closing = true;
			full._widthtarget = 2;
		}

		if (full2._visible && full2.isTouching(mouseX,mouseY))
		{
			full2._ytarget = height;
			full2._movingY = true;
			full2._movingX = true;
			full2._xtarget = width;
			full2._closing = true;
			full2._widthtarget = 2;
		}
		

	}

	public boolean pressedOnSendInvitationNow(int mouseX, int mouseY){

		// Strict-bounds test against the fixed send-now rectangle, sized by send_now's image. The
		// parameters shadow the sketch's own mouseX and mouseY.
		if(posizioneX_now < mouseX && mouseX < posizioneX_now+send_now._width && posizioneY_now < mouseY && mouseY < posizioneY_now+send_now._height){
			return true;
		}else{
			return false;
		}
	}

boolean showProfileTimerActive = false;
int showProfileTimer = 0;
		
	public void startShowProfileTimer() {
		showProfileTimerActive = true;
		// Stores an absolute deadline in millis(), so calling this again restarts the 12 seconds.
		showProfileTimer = millis() + 12000;
	}
		
	/**
	 * One-shot check at the top of each draw. Once the deadline passes the flag clears. Only if
	 * the rod is still shown does it hide the rod scene and drop both profiles from y -100 toward
	 * height/4, which is 187 here.
	 */
	public void showProfileAfterTimeout() {
		if (!showProfileTimerActive) return;
		if (millis() < showProfileTimer) return;
		showProfileTimerActive = false;
		if (canna._visible) {
			canna._visible = false;
			pesceAppeso._visible = false;
			verme._visible = false;

			full._x = myMovie.width/4+7;
			full._y = -100;
			full._visible = true;
			full._ytarget = height/4;
			full._movingY = true;
			
			full2._x = 655;
			full2._y = -100;
			full2._visible = true;
			full2._ytarget = height/4;
			full2._movingY = true;
			
			bottone_dock_fake._visible = false;	
		}
	}

	public static void main (String args[]) {
		// Launches the sketch by class name through Processing's runner.
		PApplet.main(new String[] {"Piscator_heavy"});
	}

	/**
	 * An image with a position, per-axis easing toward a target, an optional narrowing animation,
	 * and a hit rectangle relative to its top-left.
	 */
	class ImageClickable{
		float _x;
		float _y;
		float _width;
		float _height;
		PImage _img;
		boolean _visible;
		//Are we currently moving? 
		boolean _movingX;
		boolean _movingY;
		//New destination x,y.
		float _xtarget;
		float _ytarget;

		/**
		 * Hit rectangle offset from _x, _y, defaulting to the full image.
		 */
		float _hitOffsetX;
		float _hitOffsetY;
		float _hitWidth;
		float _hitHeight;

		/**
		 * When set, redimension eases _width toward _widthtarget. Height never changes.
		 */
		boolean _closing;
		float _widthtarget;

		ImageClickable(float x, float y, PImage img)
		{
			_xtarget = _x;
			_ytarget= _y;
			_widthtarget = _width;

			_x=x;
			_y=y;

			_hitOffsetX = 0;
			_hitOffsetY = 0;

			_hitWidth = img.width;
			_hitHeight = img.height;

			_width = img.width;
			_height = img.height;

			_img=img;
			_visible=true;
			_movingX = false;
			_movingY = false;
			_closing=false;


		}

		/**
		 * Copies position and targets but not size or hit area, so an overlay tracks its base's
		 * top-left while keeping its own hit slice.
		 */
		public void syncPosition(ImageClickable from)
		{
			_x = from._x;
			_y = from._y;
			_xtarget = from._xtarget;
			_ytarget = from._ytarget;
		}

		public void render()
		{
			if(_visible) image(_img, _x,_y,_width,_height);

		}

		/**
		 * Each frame covers 1/16 of the remaining gap. From 750 toward 510 the steps go 735, then
		 * about 720.94.
		 */
		public void easingY()
		{
			// Smooth movement towards the target coordinates
			if (_movingY)
			{_y+=(_ytarget - _y)/16;
			}
		}

		public void easingX()
		{
			if (_movingX)
			{_x+=(_xtarget-_x)/16;
			}
		}

		/**
		 * Same 1/16 easing applied to width. From 300 toward 2, the first step gives 300 - 18.625
		 * = 281.375.
		 */
		public void redimension()
		{
			if (_closing){
				_width +=(_widthtarget-_width)/16;
			}
		}

		public void setHitArea(float offsetX, float offsetY, float hitW, float hitH)
		{
			_hitOffsetX = offsetX;
			_hitOffsetY = offsetY;
			_hitWidth = hitW;
			_hitHeight = hitH;
		}

		public boolean isTouching(int x, int y)
		{
			// Both branches below end up using the hit size: when _width equals _hitWidth they are
			// the same number. So narrowing by redimension does not shrink the clickable area.
			// Bounds are strict and _visible is not checked.
			float hitx = _x+_hitOffsetX;
			float hity = _y+_hitOffsetY;
			float wdt = _width;
			float hgt = _height;

			if (_width != _hitWidth) wdt = _hitWidth;

			if (_height != _hitHeight) hgt = _hitHeight;

			return hitx < x && x < hitx + wdt && hity < y && y < hity + hgt;
		}

	};
}
