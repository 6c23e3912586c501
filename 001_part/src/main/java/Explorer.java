/*
 * Applet that shows a collapsible tree of links, built from the SITEMAP parameter and drawn
 * through an off-screen buffer. init reads the parameters, start parses the site map once into a
 * tree of ExplorerElement nodes, and paint walks that tree from top to bottom. Mouse and button
 * handlers change the expanded flags, set m_bAnimate and call notifyAll to wake the animation
 * thread in run. That thread grows or shrinks each child's m_nAnimationPhase one step at a time,
 * with a repaint after each step. run, the handlers and sleepFor share the applet monitor, and the
 * waits in run and sleepFor release it so events can get in.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

public class Explorer extends Applet implements Runnable
{
	// strings for Parametrierung
	private final String PARAM_SITEMAP             = "SITEMAP";
	private final String PARAM_BACKGROUND_COLOR    = "BACKGROUND_COLOR";
	private final String PARAM_BACKGROUND_IMAGE    = "BACKGROUND_IMAGE";
	private final String PARAM_DEFAULTCHARACTERISTICS = "DEFAULTCHARACTERISTICS";
	private final String PARAM_DEFAULTSTATUSBAR	   = "DEFAULTSTATUSBAR";
	private final String PARAM_ANIMATION_SPEED	   = "ANIMATION_SPEED";
	private final String PARAM_ANIMATION_STEP	   = "ANIMATION_STEP";
	private final String PARAM_AUTOCLOSE           = "AUTOCLOSE";
	private final String PARAM_FALSE 			   = "FALSE";
	private final String PARAM_TRUE  			   = "TRUE";
	private final String PARAM_USECODEBASE         = "USECODEBASE";
	
	// member fields
	private Thread      			   m_AnimationThread = new Thread(this);
	private Image                      m_doubleBufferImage;
	private Image                      m_backgroundImage;
	private Color                      m_backgroundColor;
	private String                     m_siteMap;
	private String                     m_defaultcharacteristics;
	private String                     m_defaultStatusBar = "RD.";
	private ExplorerElement            m_ExplorerElementRoot;
	private boolean                    m_bUseCodeBase = false;
	private boolean                    m_bAutoClose = true;
	private boolean                    m_bAnimate = false;
	/**
	 * Milliseconds passed to wait between animation frames; sleepFor raises values below 1 to 1.
	 */
	private int                        m_nAnimationSpeed = 10;
	/**
	 * Pixels by which an element's visible height changes in each animation frame.
	 */
	private int                        m_nAnimationStep = 10;
	private int                        RDCounter;
    /**
     * Element under the mouse: mouseMove sets it through recurseFindElement and mouseExit clears
     * it, and mouseDown and mouseUp act on it.
     */
    public  ExplorerElement            m_highlightedExplorerElement;
    /**
     * mouseUp sets both of these to the highlighted element; draw uses the first to pick the
     * selected font and the second to draw the red frame.
     */
    public  ExplorerElement            m_selectedExplorerElement;
    public  ExplorerElement            m_currentSelectedExplorerElement;
 
    
	public Explorer()
	{
		
		m_AnimationThread.start();	// Animation thread

	}
	
	//----------------------------------------------------------------------
	public final Image getImage( String szPicture ) {  
		
		//-- Bildgeladen. Es wird ohne Fehler auf das Geladene geachtet!
		Image 		  image = null;
		MediaTracker tracker;
		
		try
		{
			URL  url;
			
			// With USECODEBASE set to TRUE the name is resolved against the applet's code base,
			// otherwise against the page that holds it.
			if( m_bUseCodeBase == true )
				url  = new URL(getCodeBase(), szPicture );
			else
				url  = new URL(getDocumentBase(), szPicture );
			
			tracker = new MediaTracker(this);
			image   = getImage(url);
			
			tracker.addImage(image,0);
			// Blocks until loading ends, so the caller gets a fully loaded image, or null on a
			// load error or any of the caught exceptions.
			tracker.waitForAll();
			
			if( tracker.isErrorAny() )
				image = null;
		}
		catch(MalformedURLException ex)
		{
			image = null;
			ex.printStackTrace();
		}	
		catch(IOException ex)
		{
			image = null;
			ex.printStackTrace();
		}
		catch(InterruptedException ex)
		{
			image = null;
			ex.printStackTrace();
		}
		catch(SecurityException ex)
		{
			image = null;
			ex.printStackTrace();
		}
		return image;
	}//-- Ende ---------------------

	//----------------------------------------------------------------------
	public Color getColor(String szColor)
	{
		// The text is read as a hexadecimal RGB value, so FFFFFF gives white; text that is not hex
		// throws NumberFormatException.
		if(szColor == null)
			return null;
		
		return new Color( Integer.parseInt(szColor,16) );
	}
	//----------------------------------------------------------------------
	public Font getFont(String szFont)
	{
		int    nStyle = 0;
		
		if(szFont == null)
			return null;
		
		//-- e.g. times,bold,12 ---
		int first = szFont.indexOf(',');
		int last  = szFont.lastIndexOf(',');
		
		// Format is name,style,size: for times,bold,12 the name is times, the text between the
		// first and last comma is bold, and the size is 12.
		String  szName = new String( szFont.substring(0,first) );
		String  szStyle= new String( szFont.substring(first+1,last) );
		String  szSize = new String( szFont.substring(last+1) );
		
		// Only a whole BOLD or ITALIC matches, ignoring case; any other style text, such as PLAIN,
		// leaves the style at 0.
		if( szStyle.equalsIgnoreCase( new String("BOLD") ) == true)   nStyle += Font.BOLD;
		if( szStyle.equalsIgnoreCase( new String("ITALIC") ) == true) nStyle += Font.ITALIC;

		int nSize;

		nSize = Integer.valueOf( szSize ).intValue();
		return new Font(szName,nStyle,nSize);
	}
	//----------------------------------------------------------------------
    //----------------------------------------------------------------------
	public void init()
    {  
		//-- some initialization -------------
		Dimension dim    = size();
		
		// The buffer keeps the size the applet has at init, and paint copies it to the screen in
		// one drawImage.
		m_doubleBufferImage = createImage (dim.width, dim.height);
		
		// These buttons expand or collapse the whole tree through action.
		add(new Button("+"));
		add(new Button("-"));
		
		//-- read all applet parameter ---------
		//-- [FLAGS] -------------------------------
		String szUseCodeBase	= getParameter(PARAM_USECODEBASE);

		// Only TRUE, in any case, switches image loading to the code base.
		if( ( szUseCodeBase != null) && szUseCodeBase.equalsIgnoreCase(PARAM_TRUE) )
			m_bUseCodeBase = true;
			  
		//-- [background appearance] -------------------------------
		String szBackColor 		= getParameter(PARAM_BACKGROUND_COLOR);

		if( szBackColor != null )
		{
			m_backgroundColor = getColor(szBackColor);
		}
		//-- [sitemap] ---------------------------------------------
		String szSiteMap 		= getParameter(PARAM_SITEMAP);

		if(szSiteMap != null)
		{
			m_siteMap = szSiteMap;
		}
		//-- [default item characteristics] ------------------------
		String szCharacteristics= getParameter(PARAM_DEFAULTCHARACTERISTICS);

		if(szCharacteristics != null)
		{
			m_defaultcharacteristics = szCharacteristics;
		}
		//-- [AutoClose] -------------------------------------------
		String szAutoClose = getParameter(PARAM_AUTOCLOSE);

		// Only FALSE, in any case, turns off closing sibling branches on a click.
		if( ( szAutoClose != null) && szAutoClose.equalsIgnoreCase(PARAM_FALSE) )
			m_bAutoClose = false;
			  
		//-- [DefaultStatusbar] -------------------------------------------
		String szDefaultStatusBar = getParameter(PARAM_DEFAULTSTATUSBAR);

		if( szDefaultStatusBar != null )
		{
			m_defaultStatusBar = szDefaultStatusBar;
		}
		//-- [background image] -------------------------------
		String szBackImage = getParameter(PARAM_BACKGROUND_IMAGE);

		if( szBackImage != null )
		{
			m_backgroundImage = getImage(szBackImage);
		}
		//-- [animation speed] -------------------------------
		String szAnimationSpeed = getParameter(PARAM_ANIMATION_SPEED);

		if( szAnimationSpeed != null )
		{
			// Read as an integer number of milliseconds; a non-numeric value throws
			// NumberFormatException out of init.
			m_nAnimationSpeed = new Integer( szAnimationSpeed ).intValue();
		}
		//-- [animation step] -------------------------------
		String szAnimationStep = getParameter(PARAM_ANIMATION_STEP);

		if( szAnimationStep != null )
		{
			m_nAnimationStep = new Integer( szAnimationStep ).intValue();
		}
    } 
	//----------------------------------------------------------------------
	public void destroy()
	{
		// Interrupting ends the wait in run, whose catch returns and so ends the animation thread.
		m_AnimationThread.interrupt();
	}	
	//----------------------------------------------------------------------
	public void update (Graphics g)
	{
		// Skips the background clear the default update does, because paint covers the area from
		// the buffer.
		paint( g );
	}
	//----------------------------------------------------------------------
	public void paint(Graphics g) 
    {  
		Dimension dim   = size();
		
		//-- m_doubleBufferImage
		Graphics offscreen = m_doubleBufferImage.getGraphics();
		
		//-- erase background
		offscreen.setColor(m_backgroundColor);
		// The buffer is cleared with the background colour before the optional image and the tree
		// are drawn over it.
		offscreen.fillRect(0, 0, dim.width, dim.height);

		//-- draw background image
		if( m_backgroundImage != null )
			offscreen.drawImage( m_backgroundImage,0,0,null);
		
		// The tree starts at y 0 and spans the full applet width.
		recursePaint(offscreen, m_ExplorerElementRoot,0, dim.width);
		
		//-- Switch to screen
		g.drawImage(m_doubleBufferImage, 0, 0, null);
		offscreen.dispose();

	}
	//----------------------------------------------------------------------
	public int recursePaint(Graphics g, ExplorerElement  element, int posy, int width)
	{
		// Draws the element at posy and moves down by its current animated height, so a half-grown
		// row pushes later rows down only as far as it is tall; the return value is the y where
		// the next row starts.
		element.draw(g,posy,width);
		
		posy += element.getSize();

		for(int n=0; n<element.m_ChildVector.size(); n++)
		{
			ExplorerElement  subelement = (ExplorerElement )element.m_ChildVector.elementAt(n);
			
			// Children of a collapsed parent are still drawn while they have height left, so a
			// closing subtree stays visible until its animation reaches 0.
			if( element.m_State == true ||  subelement.getSize() > 0) 
			{
				posy = recursePaint(g,subelement,posy,width);
			}
		}	
		return posy;
	}
	//----------------------------------------------------------------------
    public synchronized void start()
    {
		// The tree is built only on the first start; later starts only run the animation pass
		// again.
		if( m_ExplorerElementRoot == null)
		{
			// The trailing separator makes recurseData add the last top-level entry, which
			// otherwise has no closing character.
			m_siteMap += '|';
			// The root has no parent, so its size is 0 and draw skips it; its children are the
			// top-level rows at indent 1.
			m_ExplorerElementRoot = new ExplorerElement (this, null, "null;STATE=EXPANDED", m_defaultcharacteristics,0,true);
			recurseData( m_siteMap,0,m_ExplorerElementRoot, 1);
		}
		// Runs on the caller's thread and grows the rows that begin expanded.
		recurseAnimate(m_ExplorerElementRoot);
	}	
	//----------------------------------------------------------------------
	public ExplorerElement  addExplorerElement(      ExplorerElement  parent, 
													 String szDescribe, 
													 int    indent,
													 boolean row,
													 boolean column)	
	{														 													 													 													 
		// Each new node starts with phase 0 and is appended after its earlier siblings, which
		// fixes the display order.
		ExplorerElement  element = new ExplorerElement (this,parent,szDescribe,m_defaultcharacteristics, indent, false);
		
		if(parent != null) parent.m_ChildVector.addElement(element);
			
		return element;
	}
	//----------------------------------------------------------------------
     public synchronized void stop()
     {
	}
	//----------------------------------------------------------------------
	public synchronized void run()
	{
		recurseAnimate(m_ExplorerElementRoot);
			
		// The flag is cleared before the pass, so a click that arrives while sleepFor has released
		// the monitor sets it again and causes one more pass.
		while( true )
		{
			try 
			{
				if( m_bAnimate == false )
					wait();
			} 
			catch (InterruptedException e) 
			{
				return;	// destroy()
			}
			m_bAnimate = false;

			showStatus("run...");
				
			recurseAnimate(m_ExplorerElementRoot);
		}
	}
	//----------------------------------------------------------------------
	public synchronized void sleepFor()
	{
		try
		{
			wait(Math.max(m_nAnimationSpeed, 1));	// lets the events in while it waits; wait(0) would not return
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}
	//----------------------------------------------------------------------
	public synchronized void recurseAnimate(ExplorerElement  element)
	{
		if(element == null)
			return;
		else
		{
			for(int n=0; n<element.m_ChildVector.size(); n++)
			{
				ExplorerElement  subelement = (ExplorerElement )element.m_ChildVector.elementAt(n);
				
				if( element.m_State == true)
				{
					// Grows the child up to its full size: with full size 16 and step 10 the phase
					// goes to 10, then to 20 clamped to 16, so two frames.
					while(subelement.m_nAnimationPhase < subelement.getFullSize())
					{
						subelement.m_nAnimationPhase += m_nAnimationStep;
						if( subelement.getFullSize() <  subelement.m_nAnimationPhase ) subelement.m_nAnimationPhase =  subelement.getFullSize();
						repaint();
						sleepFor();
					}
				}
				else
				{
					// Shrinks the child the same way down to 0, clamping any overshoot.
					while(subelement.m_nAnimationPhase > 0)
					{
						subelement.m_nAnimationPhase-=m_nAnimationStep;
						if(subelement.m_nAnimationPhase<0) subelement.m_nAnimationPhase = 0;
						repaint();
						sleepFor();
					}
				}
				
				// Recursing after each child finishes means subtrees open one after another, depth
				// first, rather than all at once.
				recurseAnimate(subelement);
			}
		}
	}
	//----------------------------------------------------------------------
	public int recurseData(String data, int pos, ExplorerElement  parent, int indent)
	{
		// Parses from pos: text ended by '|' becomes a sibling, text ended by '{' becomes a parent
		// whose children are parsed recursively, and '}' ends the current level. For A|B{C|D}|
		// this gives A and B here, and C and D under B at indent + 1.
		boolean	 run = true;
		boolean  makeit;

		while( run == true )
		{
			//-- one element e.g. "bla bla|" or "bla bla{"
			StringBuffer szElement = new StringBuffer(64);
			makeit = false;
			
			do
			{
				char	 value = data.charAt(pos);
				pos++;
		
				switch(value)
				{
					case '|':
					{
						// Empty text, as when '|' follows '}', adds nothing.
						if( szElement.length() > 0) addExplorerElement(parent, szElement.toString(), indent, false, false);
						makeit = false;
					}
					break;
			
					case '{':
					{
						// Unlike '|', this adds the element even when its text is empty.
						ExplorerElement newParent = addExplorerElement(parent, szElement.toString(), indent, false, false);	
						makeit = false;
							
						if( newParent != null) pos = recurseData(data,pos,newParent,indent + 1);
					}
					break;
				
					case '}':
					{
						if(szElement.length() != 0 ) addExplorerElement(parent, szElement.toString(), indent, false, false);
						// Returns the position just after '}' so the caller continues parsing its
						// own level there.
						return pos; 
					}
					
					default:
					{
						szElement.append(value);
						makeit = true;
					}
				}// end switch
			}
			while(makeit == true && pos < data.length());
	
			// Reaching the end of the string returns -1 at any level; start ignores the result.
			if(pos >= data.length()) 
				return -1;
		}//-- end while
		
		return -1;
	}
	//----------------------------------------------------------------------
	public synchronized boolean mouseDown (Event evt, int x, int y) 
    {
		// A click with nothing under the mouse is ignored.
		if( m_highlightedExplorerElement == null ) return true;
		
		// An expanded element collapses; a collapsed one opens, and with AUTOCLOSE on, all its
		// siblings, itself included, are first set collapsed, so one branch per level stays open.
		if(m_highlightedExplorerElement.m_State == true)
		{
			m_highlightedExplorerElement.m_State = false;
		}
		else
		{
			//-- close all other brothers --
			if( m_bAutoClose == true )
				for(int n=0;n<m_highlightedExplorerElement.m_parent.m_ChildVector.size();n++)
				{
					// The root's full size is 0, so recurseFindElement never highlights it and
					// m_parent is not null here.
					ExplorerElement  subelement = 
						 (ExplorerElement )m_highlightedExplorerElement.m_parent.m_ChildVector.elementAt(n);
					
					subelement.m_State = false;
				}
			
			m_highlightedExplorerElement.m_State = true;
		}	
		// Wakes the waiting run thread to animate the changed states.
		m_bAnimate = true;
		notifyAll();
		
		repaint();
		
		return true;
	}
	//----------------------------------------------------------------------
	public boolean mouseUp (Event evt, int x, int y) 
    {
		m_selectedExplorerElement = m_highlightedExplorerElement;
        m_currentSelectedExplorerElement = m_highlightedExplorerElement;
		
		if(m_highlightedExplorerElement != null && m_highlightedExplorerElement.m_URL != null)
		{
			AppletContext appcontext = getAppletContext();
			
			try
			{
				if(m_highlightedExplorerElement.m_Target == null)
				{
	 		    	// A relative URL is resolved against the page's address; with no TARGET the
	 		    	// document replaces the current page.
	 		    	appcontext.showDocument( new URL(this.getDocumentBase(), m_highlightedExplorerElement.m_URL ));					
				}
				else
				{
					appcontext.showDocument( new URL(this.getDocumentBase(), m_highlightedExplorerElement.m_URL ),
											m_highlightedExplorerElement.m_Target );
				}
			}
			catch(java.net.MalformedURLException ex)
			{
				ex.printStackTrace();
			}		
			
		}
		repaint();
		return true;
	}
	//----------------------------------------------------------------------
	public boolean mouseMove (Event evt, int x, int y)
	{
		// Kept so the status line and repaint change only when the mouse crosses into another row.
		ExplorerElement keep = m_highlightedExplorerElement;
		
	   	m_highlightedExplorerElement = null;
	    
		recurseFindElement(m_ExplorerElementRoot,y);
		
		if( m_highlightedExplorerElement != keep)
		{
			if(m_highlightedExplorerElement != null)
			{
				if( m_highlightedExplorerElement.m_URL != null )
				{
					String szVerweis = new String("Verweis auf ");						
					// The status line shows the fixed text followed by the link.
					showStatus(szVerweis + m_highlightedExplorerElement.m_URL);
				}
				else
				{
					showStatus(m_defaultStatusBar); // default
				}
			}
			repaint();
		}
		return true;
	}	
	//----------------------------------------------------------------------
	public int recurseFindElement(ExplorerElement  ExplorerElementRoot,int y)
	{
		// Subtracts each visible element's full height from y in display order; the element whose
		// band makes y negative is highlighted, and the negative value stops later calls at the
		// first line. Example: top rows of height 16 and y 20 give 4, then -12, so the second row
		// is hit. Only children of expanded elements are counted.
		if( y < 0) return y;
		
		y -= ExplorerElementRoot.getFullSize();
	
		if(y < 0 )
		{
			m_highlightedExplorerElement = ExplorerElementRoot;
			return y;
		}

		if(ExplorerElementRoot.m_State == false) 
			return y;
		else
			for(int n=0; n<ExplorerElementRoot.m_ChildVector.size(); n++)
			{
				ExplorerElement  subelement = 
					 (ExplorerElement )ExplorerElementRoot.m_ChildVector.elementAt(n);
				
				y = recurseFindElement(subelement,y);
			}
		return y;
	}
	//----------------------------------------------------------------------
	public boolean mouseExit (Event evt, int x, int y)
	{
		// Clears the status line and the highlight when the mouse leaves the applet.
		showStatus(null);
		m_highlightedExplorerElement = null;
		repaint();
		return true;		
	}
	//----------------------------------------------------------------------
	public void recurseSetStateTrue( ExplorerElement  element )
	{
		// Marks this element and every descendant expanded.
		element.m_State = true;

		//-- recurse -------------------
		for(int n=0;n<element.m_ChildVector.size();n++)
		{
			ExplorerElement  subelement = (ExplorerElement )element.m_ChildVector.elementAt(n);
			recurseSetStateTrue(subelement);
		}
	}
	//----------------------------------------------------------------------
	public void recurseSetStateFalse( ExplorerElement  element )
	{
		element.m_State = false;

		//-- recurse -------------------
		for(int n=0;n<element.m_ChildVector.size();n++)
		{
			ExplorerElement  subelement = (ExplorerElement)element.m_ChildVector.elementAt(n);
			recurseSetStateFalse(subelement);
		}
	}

	//----------------------------------------------------------------------
	public synchronized boolean action(Event evt,Object obj)
   	{
		if( evt.id == Event.ACTION_EVENT )
		{
	    	// The + button expands the whole tree and starts the animation.
	    	if( ((Button)evt.target).getLabel() == "+" )
	    	{
	    		recurseSetStateTrue(m_ExplorerElementRoot ); 
				m_bAnimate = true;
				notifyAll();
				repaint();
				return true;
	    	}
	    	else if( ((Button)evt.target).getLabel() == "-" )
	    	{
	    		recurseSetStateFalse(m_ExplorerElementRoot ); 
				// The root is reopened so the top-level rows stay visible after everything else is
				// collapsed.
				m_ExplorerElementRoot.m_State = true;
				m_bAnimate = true;
				notifyAll();
				repaint();
				return true;
	    	}	    	
		}   
		// Any other event is left to default handling.
		return false;
   	}
}
