package fendelor.gui;

import javax.microedition.lcdui.Canvas;

import unnamed.BasePane;
import unnamed.FrameLayoutAware;
import unnamed.Graphics;
import unnamed.GuiMaster;
import unnamed.Icon;
import unnamed.ResourceLoader;

/**
 * Shows a logo image with an optional text
 */
public class LogoCanvas extends Canvas implements Runnable {
	/**
	 * True so the first paint posts this canvas; restart() sets it again.
	 */
	private boolean started=true;
	private String imageName;
	private String text;
	/**
	 * Create a new LogoCanvas
	 */
	public LogoCanvas(String text, String imageName) {
		setFullScreenMode(GuiMaster.fullDisplay);
		if(this instanceof FrameLayoutAware) setFrameLayout(false);
		this.imageName=imageName;
		this.text=text;
	}
	/**
	 * Paint the canvas
	 */
	@Override
	protected void paint(Graphics g) {
		int y=32;
		int w=getWidth();
		int h=getHeight();
		int centerX=w/2;
		int centerY=h/2;
		BasePane.setScreenSize(w,h);
		Icon i=ResourceLoader.loadIcon(imageName,true);
		g.setColor(0xFFFFFF);
		g.fillRect(0,0,w,h);
		// With an icon, the text sits 38 below the icon's lower edge: centerY 160 and icon height
		// 64 give y=160+32+38=230.
		if(i!=null) {
			g.drawImage(i, centerX, centerY, 3);
			// the text goes below the logo
			y=centerY+i.getHeight()/2+38;
		}
		if(text!=null) {
			g.setColor(0);
			g.drawString(text+" hc"+h+" wc"+w,centerX, y, 17);
		}
		// Cleared here, so onIdle runs once per start rather than on every repaint.
		if(started) {
			started=false;
			GuiMaster.paintMode=container.getHeight()-h;
			post(this);
		}
	}
	@Override
	public void run() {
		onIdle();
	}
	public void onIdle() {
		// Override when in need for a change of app states
	}
	public void restart() {
		started=true;
		repaint();
	}
	@Override
	protected void keyPressed(int keyCode) {}
}
