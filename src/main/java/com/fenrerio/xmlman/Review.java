/*
 * Runs a trial-licence gate and nag notice. review first makes sure a trial licence has been
 * accepted, then counts the days left in the trial, prints a notice to standard error and, once
 * the trial is over, shows a window with the days of unlicensed use. check records the acceptance
 * in a properties file under the user's home directory and shows the agreement window only when no
 * recorded yes is found. Both windows block the calling thread by polling a flag every 250 ms
 * until a button handler sets it through the public agree(boolean) or confirm methods. Declining,
 * closing either window, or pressing the button once the grace period has ended stops the JVM with
 * System.exit.
 */
package com.fenrerio.xmlman;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.Random;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Show a trial screen.
 */

public class Review
{
	/**
	 * Set by confirm when the button in the expiry window is pressed; swing polls it to stop
	 * waiting.
	 */
	private boolean confirm = false;
	/**
	 * The answer from the agreement window, meaningful only once agreed is true.
	 */
	private boolean agree   = false;
	/**
	 * Set when either agreement button is pressed, which ends the wait in agree(); check uses a
	 * local variable of the same name, not this field.
	 */
	private boolean agreed  = false;

    /**
     * df parses the trial end date as year, month and day; name appears in titles and messages,
     * and base builds the licence file name, the resource path and the links.
     */
    private SimpleDateFormat df;
    private String name;
    private String version;
    private String base;

 	public Review () {
        df = new SimpleDateFormat("yyyyMMdd");
        name = "XML Manager";
        version = "1.1.2";
        base = "xml";
    }   
	
    /**
     * Acceptance is settled before any date is read, so a user who declines never reaches the day
     * count.
     */
    public void review () {
        try {
            check();

            final String   END              = "20100605";
            // A month is counted as exactly 30 days, so the notice window closes 30 days after the
            // end date.
            final long     MONTH_IN_MILLIS  = (1000L * 60L * 60L * 24L * 30L);
            final SimpleDateFormat YMD_DATE = df;
		
            long warnStart = YMD_DATE.parse(END).getTime();
            long warnEnd   = warnStart + MONTH_IN_MILLIS;
            long warnNow   = (new Date()).getTime();
		
            System.err.println("\n\n    Acmesoft "+name+" "+version+" Java Component\n");

            // Whole days until the window closes, plus one. Division truncates toward zero: 10.5
            // days left gives 11, half a day past gives 1, and 40.2 days past gives -39.
            long day = 1L + ((warnEnd - warnNow) / (1000L * 60L * 60L * 24L));

            print(day);

            // A negative count needs at least two whole days past the close, and only then does
            // the expiry window appear.
            if (day < 0) show(day);
        }
        catch (Exception e) 
        {
            // Any failure, such as the end date not parsing, prints the trace and ends the JVM
            // with status 1.
            e.printStackTrace();
            System.exit(1);
        }
	}

    private void check () {
        InputStream  licIn   = null;
        OutputStream licOut  = null;

        try 
        {
            String userHome = System.getProperty("user.home");

            File licDir = new File (userHome, ".fenrerio");

            // With base "xml" this is xmlmanager-trial.properties under .fenrerio in the user's
            // home.
            File licFile = new File(licDir, base + "manager-trial.properties");

            boolean agreed = false;

            if (licFile.exists())
            {
                Properties licProps = new Properties ();
                licIn  = new FileInputStream (licFile);
                licProps.load(licIn);

                // Only the exact value yes counts, so a stored no or a missing key brings the
                // agreement window up again.
                agreed = "yes".equals(licProps.getProperty("user-agreed-trial-license"));
            }
            
            if (!agreed) 
            {
                // Blocks until one of the agreement buttons is pressed.
                agreed = agree ();
                
                // The directory chain is created if needed, and the answer is written whether it
                // is yes or no.
                licDir.mkdirs();
                
                Properties licProps = new Properties ();
                
                licProps.setProperty("user-agreed-trial-license", agreed ? "yes" : "no");
                
                licOut = new FileOutputStream(licFile);
                licProps.store (licOut, "THIS FILE IS ONLY CREATED BY THE TRIAL VERSION");
            }
            
            // Declining ends the JVM with status 0, so review never goes on to the day count.
            if (! agreed) System.exit(0);
        }
        catch (Exception e) { } // Failures here are ignored
        finally {
            try { if (null != licIn)  licIn.close(); } catch (Exception e) {}
            try { if (null != licOut) licOut.close(); } catch (Exception e) {}
        }
    }

    private boolean agree ()
    {
        // The frame exits the JVM when closed, so only the two buttons let this method return.
        ReviewFrame frm = new ReviewFrame("Acmesoft "+name+" Trial License Agreement");
        frm.setSize(600, 500);
        frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        BackPanel panBac = new BackPanel (false);
        frm.getContentPane().add(panBac, BorderLayout.CENTER);

        JButton btnMore = new JButton ("I Agree - Continue...");
        // The handlers run on the Swing event thread and call agree(boolean), which this thread
        // polls below.
        btnMore.addActionListener(new ActionListener () { public void actionPerformed (ActionEvent e) { agree(true); } } );
        
        JButton btnExit = new JButton ("I do not agree - exit");
        btnExit.addActionListener(new ActionListener () { public void actionPerformed (ActionEvent e) { agree(false); } } );
        JPanel btnPanel = new JPanel (new FlowLayout(FlowLayout.TRAILING));
        btnPanel.setOpaque(false);
        btnPanel.add (btnMore);
        btnPanel.add (btnExit);
        
        JLabel lblReview = new JLabel ("Please Note: this window does NOT appear in the full version.");
        JPanel lbl = new JPanel(); lbl.setOpaque(false); lbl.add (lblReview);
        
        JTextArea areReview = new JTextArea ();
        // The text area shows the licence resource, or a short default line when it cannot be
        // read.
        areReview.setText(gettrial());
        areReview.setFont  (new Font("Courier", Font.PLAIN, 12));
        areReview.setOpaque(true);
        areReview.setMargin(new Insets(5, 5 ,5 ,5));
        
        JScrollPane scrReview = new JScrollPane (areReview);
        scrReview.setPreferredSize(new Dimension(550, 380));
        scrReview.setBackground(new Color(170,170,170));
        
        panBac.add (scrReview, BorderLayout.CENTER);
        panBac.add (lbl,       BorderLayout.SOUTH);
        panBac.add (btnPanel,  BorderLayout.LINE_END);

        frm.setLocationRelativeTo(null); // Center window
        frm.setVisible(true);
        frm.repaint();
        frm.repaint(); // BRUTE FORCE UPDATE!

        // This thread sleeps in steps of 250 ms while the window stays responsive; the loop ends
        // once agree(boolean) has set agreed.
        while (! agreed)
        {
	 		try { Thread.sleep(250L); } catch (Exception e) {}
        }
        
		frm.dispose();
        
        return agree;
    }


    /**
     * Stores the answer and marks it as given, which releases the wait in agree().
     */
    public void agree (boolean agree) { this.agree = agree; agreed = true; }
    
    private void show (long day)
    {
        // The count from review is negative here, so flipping its sign gives the number of days
        // past the close.
        if (day < 0) day *= -1;

        // A backspace character is printed to standard error, and a second one when the grace
        // period has ended too.
        String exit    = "\b";

        String message = ("Your trial period of "
			  + (30) + " days has ended, but "+name+" will keep working for another "
			  + (15) + " days of unlicensed use.");

        boolean             over = false;

        // More than 15 such days ends the grace period as well: 16 gives the exiting window and
        // the purchase message, while 15 still gives the continue message.
        if ((15L < day))
        {
            over     = true;
	  		exit    += "\b";
	  		message  = ("Your trial period of "
						+ (30) + " days has ended,"
						+ " and your "
						+ (15) + " day grace period"
						+ " has also ended."
						+ " To continue using "+name+", please purchase a license.");
        }

        System.err.println (exit);

        swing (over, message, day);
    }

	/**
	 * Builds and shows the expiry window and waits for its button. It then stops the JVM when exit
	 * is true and otherwise returns so the program continues.
	 */
	private void swing (boolean exit, String message, long day)
	{
		int EM   = 10;
		int MT   = 10;

		Color      BG  = new Color (0xe0, 0xf0, 0xe0);
		Color      FG  = new Color (0xcc, 0xcc, 0xcc);
		Border     B1  = BorderFactory.createLineBorder(FG, 2);
		Border     B2  = BorderFactory.createEmptyBorder();
		Border     B3  = new EmptyBorder(MT,MT,MT,MT);

		ReviewFrame frm = new ReviewFrame("UNLICENSED USE: Acmesoft "+name+"");
		frm.setSize(400, 500);
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		BackPanel panBac = new BackPanel (exit);
		frm.getContentPane().add(panBac, BorderLayout.CENTER);

		JLabel lblThanks = new JLabel
		(
	 		"<html><p>Thanks for using "+name+"!</p></html>"
		);
		lblThanks.setFont(new Font("Verdana", Font.PLAIN, 18));

		JLabel lblTitle = new JLabel
		(
	 		"<html><p>Your evaluation period has expired!</p></html>"
		);
		lblTitle.setFont(new Font("Verdana", Font.BOLD, 20));
		lblTitle.setForeground(Color.RED);

		JLabel lblDays = new JLabel
		(
	 		"<html><p>Number of days of unlicensed use: "+day+"</p></html>"
		);
        
		JLabel lblNote = new JLabel 
        (
            "<html><p>"+message+"</p></html>"
		);

		JLabel lblPurch = new JLabel
		(
	 		"<html><p>You can purchase "+name+" directly from the Acmesoft website:</p></html>"
		);

		// A read-only text field without a border, styled as an underlined link; a click on it
		// opens the product page through BareBonesBrowserLaunch.
		JTextField lblHome = new JTextField
		(
	 		"www.acmesoft.example"
		);

		// The font is built from text attributes because underlining can only be set that way.
		java.util.Map fontAtts = new HashMap();
		fontAtts.put(TextAttribute.FONT, "Courier");
		fontAtts.put(TextAttribute.SIZE, new Float(20.0F));
		fontAtts.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
		fontAtts.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
		
		lblHome.setFont(new Font(fontAtts));
		lblHome.setEditable(false);
		lblHome.setForeground(Color.BLUE);
		lblHome.setBorder(B2);
		lblHome.setPreferredSize(new Dimension(150,60));
		lblHome.setOpaque(false);
		lblHome.addMouseListener(new MouseAdapter () 
        {
		    public void mouseClicked (MouseEvent e) 
            {
                BareBonesBrowserLaunch.openURL(
                                               "http://www.acmesoft.example/products/"
                                               +base+"man/"
                                               +base+"-s.htm" 
                                               ); 
            }
		});
		
		JLabel lblCopy = new JLabel 
        (
            "<html><p>Copyright &copy; Acmesoft 2004-2006</p></html>"
		);

		// The label depends on exit, and so does whether pressing the button leads to System.exit
		// below.
		JButton btnExit = new JButton 
        (
            "<html>"+(exit ? "Exit Application" : "Continue...")+"<html>"
		);
		
		btnExit.setPreferredSize(new Dimension(150,30));
		JPanel panBut = new JPanel (new FlowLayout(FlowLayout.TRAILING));
		panBut.add(btnExit);
		panBut.setPreferredSize(new Dimension(360,60));
		panBut.setOpaque(false);

		Box panCtr = Box.createVerticalBox();
		panCtr.add(Box.createVerticalStrut(EM));
		panCtr.add(lblThanks);
		panCtr.add(Box.createVerticalStrut(EM));
		panCtr.add(lblTitle);
		panCtr.add(Box.createVerticalStrut(EM));
		panCtr.add(lblDays);
		panCtr.add(Box.createVerticalStrut(EM));
		panCtr.add(lblNote);
		panCtr.add(Box.createVerticalStrut(EM));
		panCtr.add(lblPurch);
		panCtr.add(Box.createVerticalStrut(EM));
		panCtr.add(lblHome);
		panCtr.add(Box.createVerticalStrut(EM*3));
		panCtr.add(lblCopy);
		panCtr.add(Box.createVerticalStrut(EM));
		panCtr.setPreferredSize(new Dimension(370,360));
		
        // The centred FlowLayout wrapper keeps the box at its preferred size instead of stretching
        // it over the whole centre region.
        JPanel panPas = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panPas.setOpaque(false);
        panPas.add(panCtr);
		
		panBac.add(panPas, BorderLayout.CENTER);
		panBac.add(panBut, BorderLayout.SOUTH);

		btnExit.addActionListener(new ActionListener () 
        {
		    public void actionPerformed (ActionEvent e) {confirm();}
		});
		
		frm.setLocationRelativeTo(null);
		frm.setVisible (true);
		frm.repaint();
		frm.repaint();

		// The same 250 ms polling as in agree(), released by confirm from the button handler.
		while (! confirm)
		{
	 		try { Thread.sleep(250); } catch (Exception e) {}
		}
		frm.dispose();
		
		if (exit) System.exit(0);
   	}
    
    public void confirm () { confirm = true; }

	private void print (long day)
	{
		String days = "";
		
		// Zero or more reads as days left, with the singular for exactly one; -1 reads as ended 1
		// day ago and -3 as 3 days ago.
		if (-1 < day)
		{
			days += "    Your trial has "+day+" day"+(day==1L ? "" : "s")+" left.\n";
		}
		else
		{
			days += "    YOUR TRIAL ENDED "+(-1*day)+" DAY"+(day==-1L ? "" : "S")+" AGO.\n";
		}
		
		String warn = "";
		
		// A backspace character is added when fewer than two days are left, which includes every
		// ended trial.
		if (day < 2) warn += "\b";

		String msg = ("\n"
		              +"    TRIAL VERSION - NOT FOR COMMERCIAL USE!\n"
		              +"\n"
		              +"    To purchase a license, please visit:\n"
		              +"    http://www.acmesoft.example\n"
		              +"\n"
		              +"    Thanks for trying "+name+"! If you have\n"
		              +"    any questions please contact us:\n"
		              +"    "+base+"man@acmesoft.example\n"
		              +"\n"
		              + "    Please note: The full version does NOT\n"
		              + "    include this notice.\n"
		              +"\n"
		              + days
		              + warn
		              );

		System.err.println(msg);
    }
    
	private String gettrial ()
	{
		// Returned unchanged if the licence resource cannot be read.
		String text = "30 Day Trial Version - not for commercial use.";

		// With base "xml" this is /com/fenrerio/xmlman/LICENSE-xml-s-tr.txt on the classpath.
		String path = "/com/fenrerio/"+base+"man/LICENSE-"+base+"-s-tr.txt";
		
		InputStream is = null;

		try
		{
	 		is = this.getClass().getResourceAsStream(path);
			// A missing resource makes getResourceAsStream return null, so building the reader
			// throws; the trace is printed and the default text is kept.
			BufferedReader in = new BufferedReader(new InputStreamReader(is));
			String l = null;
            StringBuffer buf = new StringBuffer();
            // Each line gets a newline, so the text always ends with one.
            while (null != (l = in.readLine())) { buf.append(l); buf.append("\n"); }
			text = buf.toString();
		}
		catch (Exception e) { e.printStackTrace(); }
		finally { try { if (null != is) is.close(); } catch (Exception e) {} }
		
		return text;	 
   	}

    private static class BareBonesBrowserLaunch 
    {

        private static final String errMsg = "Error attempting to launch web browser";

        public static void openURL(String url) // Pass the URL to the OS to see if a browser is configured
        {

            // The launch method is chosen by the prefix of os.name.
            String osName = System.getProperty("os.name");

            try {

                if (osName.startsWith("Mac OS")) 
                {

                    // The platform file manager class is loaded by reflection so this class still
                    // loads where it is absent; its static openURL is called with a null target.
                    Class fileMgr = Class.forName("com.apple.eio.FileManager");
                    Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[] {String.class});

                    openURL.invoke(null, new Object[] {url});
                }
                else if (osName.startsWith("Windows")) 
                {
                    // Hands the URL to the system's protocol handler through rundll32.
                    Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + url);
                }
                else 
                {
                    String[] browsers = {"firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape" };

                    String browser = null;

                    for (int count = 0; count < browsers.length && browser == null; count++) // Use the first browser found on the path
                    {
                        // which exits with status 0 when the command is on the path; waitFor
                        // blocks until it finishes, and the loop stops at the first match.
                        boolean found = 0 == Runtime.getRuntime().exec( new String[] {"which", browsers[count]}) .waitFor();

                        if (found) browser = browsers[count];
                    }

                    if (null == browser) throw new Exception("Could not find web browser");

                    Runtime.getRuntime().exec(new String[] {browser, url});

                }
            
            }
            catch (Exception e)
            { 
                // Any failure, including no listed browser being found, is reported in a message
                // dialog instead of being thrown.
                JOptionPane.showMessageDialog(null, errMsg + ":\n" + e.getLocalizedMessage());
            }
        }
    }
	
    /**
     * Background panel with a vertical green gradient and two random translucent curved bands,
     * tinted red when exit is set.
     */
    public static class BackPanel extends JPanel
    {
	 	private boolean exit = false;

		public BackPanel (boolean exit) { this.exit = exit; }
	 
		public void paintComponent (Graphics g) 
		{
			int w = getWidth();
			int h = getHeight();

	 		RenderingHints r = new RenderingHints(RenderingHints.KEY_ALPHA_INTERPOLATION,
				RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
	 		r.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	 		r.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
	 		r.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	 		r.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
	 		Graphics2D g2 = (Graphics2D)g;
	 		g2.setRenderingHints(r);

	 		Color color1 = new Color(0xAD, 0xEE, 0xAD);
	 		Color color2 = new Color(0x90, 0xD0, 0x90);
	 		GradientPaint gradient = new GradientPaint(0, 0, color1, 0, h, color2);
	 		Paint oldPaint = g2.getPaint();
	 		g2.setPaint(gradient);
	 		// Filling only the clip repaints the damaged region, not the whole panel.
	 		g2.fill(g2.getClip());
	 		g2.setPaint(oldPaint);

            // A new Random on every paint makes the bands change position each time the panel is
            // repainted.
            Random rnd = new Random ();

            float width  = (float)getWidth();
            float height = (float)getHeight();

            // The end heights are random fractions of the panel width and lift by up to 100
            // pixels, and the band is 400 pixels thick.
            drawCurve(
                      g2, 
                      // y coords
                      width*rnd.nextFloat(), 
                      -100.0f*rnd.nextFloat(),
                      width*rnd.nextFloat(), 
                      -100.0f*rnd.nextFloat(),
                      // control
                      width/2.0f+40.0f, 
                      10, 10, -5,
                      // control
                      width/2.0f-80.0f, 
                      1, 0, 5,
                      // shift y
                      400,  // shifts the shape and reflection
                      30,   // period
                      false
                      );

            // A second band of 300 pixels with reverse set, so its gradient runs the other way.
            drawCurve(
                      g2, 
                      // y coords
                      width*rnd.nextFloat(), 
                      -200.0f*rnd.nextFloat(),
                      width*rnd.nextFloat(), 
                      -200.0f*rnd.nextFloat(),
                      // control
                      width/4.0f-10.0f, 
                      20, -4, -2,
                      // control
                      width/4.0f+20.0f, 
                      1, 0, 5,
                      // shift y
                      300,  // shifts the shape and reflection
                      30,   // period
                      true
                      );

	 	}

		private void drawCurve
        (
         Graphics2D g2, 
         // y coords
         float y1,  float yMax1,
         float y2,  float yMax2,
         // control
         float ctrlx1, float ctrlMax1x, float ctrlMaxy1, float ctrlArgy1,
         // control
         float ctrlx2, float ctrlMax2x, float ctrlMaxy2, float ctrlArgy2,
         // shift y
         float shiftMax_y, 
         // period
         float arg, 
         boolean reverse
         )
		{
	 		float width  = (float)getWidth();
	 		float height = (float)getHeight();
	 
	 		// Depends only on arg; for the 30 both calls pass, sin(1 / (30 * pi)) is about 0.0106,
	 		// so each scaled term moves its coordinate by about a hundredth of its factor.
	 		double y_val = Math.sin(1 / (arg * Math.PI));

	 		// The curve spans the panel from x 0 to the full width, with two control points
	 		// between the ends.
	 		Shape curve = new CubicCurve2D.Double(       0,        y1          + (float)( y_val * yMax1 ), 
                                                      // Control
                                                      ctrlx1  + (float) y_val * ctrlMax1x, 
                                                      ctrlMaxy1 + (float)( y_val * ctrlArgy1 ), 
                                                      // Control
                                                      ctrlx2  + (float)( y_val * ctrlMax2x ), 
                                                      ctrlMaxy2 + (float)( y_val * ctrlArgy2 ), 
                                                      width,      y2 + (float) ( y_val * yMax2 )
                                                      );

	 		// Fill the quad made of the bezier curve and the bottom area of the window
	 		GeneralPath quad = new GeneralPath(curve);
	 		quad.lineTo(width, height);
	 		quad.lineTo(0,     height);
	 		quad.closePath();

	 		// The area is copied before quad is translated in place; subtracting the copy moved
	 		// down by shiftMax_y leaves a band that many pixels thick below the curve.
	 		Area area = new Area((Shape) quad.clone());
	 		quad.transform(AffineTransform.getTranslateInstance(0, shiftMax_y));
	 		area.subtract(new Area(quad));
	 
	 		// The body colour has alpha 0, so each band fades to transparent; exit picks a red
	 		// tint over a pale green one.
	 		Color topColor  = (exit ? new Color(255, 100, 100, 100) : new Color(200, 255, 200, 200));
	 		Color bodyColor = (exit ? new Color(200, 200, 200, 0) : new Color(255, 255, 255, 0));

	 		Rectangle bound = area.getBounds();

	 		// The gradient runs from the top of the curve to the bottom of the band, and reverse
	 		// swaps which end carries the tint.
	 		GradientPaint framePaint = new GradientPaint (0,curve.getBounds().y,
                                                          (reverse ? bodyColor : topColor),
                                                          0,bound.y+bound.height,
                                                          (reverse ? topColor : bodyColor));

	 		Paint old = g2.getPaint();
	 		g2.setPaint(framePaint);
	 		g2.fill(area);
	 		g2.setPaint(old);
	 
		}
  	}
    
	/**
	 * A plain JFrame subclass that both the agreement and the expiry window use.
	 */
	public static class ReviewFrame extends JFrame
	{
		public ReviewFrame (String title) { super (title); }
	}
}
