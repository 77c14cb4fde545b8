/*
 * Lets the user enter recipients and a message, then sends them either as one packed text message
 * over a wireless messaging connection or as an HTTP request, depending on the application's
 * shared mode flag. Submit appends a progress gauge at form index 2 and starts a thread that runs
 * run(). In message mode run() checks and packs the numbers itself; otherwise it hands over to
 * call(), which URL-encodes both fields and turns the server reply into an alert and a ticker.
 * Every exit path removes the gauge with delete(2) and sets sendThread back to 1, which lets
 * Submit work again. Contact pickers fill static strings that setPhoneNumber() copies into the
 * number field.
 */
package some.where;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.Ticker;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class Compose extends Form implements CommandListener,ItemCommandListener, ItemStateListener, MessageListener ,Runnable{
	public Compose ComposeForm;
	public Command submit;
	public Command exitCommand;
	public Command quitCommand,findCommand,findWebContacts,search,backCommand,addAllCommand,download,okCommand;
	public TextField mno,msg,srchno;
	/**
	 * The contact-screen handlers read the first two as state codes: 11 shows the already-built
	 * list or form, 12 is set when phone book access fails, and the constructor starts both at 1.
	 * sendThread is 1 when idle and 2 while a send thread runs.
	 */
	public static int webCon,mobCon,sendThread;
	public Alert alert,alr;
	public String Mno, Msg;
	public String[] phoneBookNumbers;
	public String[] webContactItems;
	/**
	 * Maps each position in the filtered web-contact choice group to its index in phoneNumArr and
	 * webContactItems; showSearchItems() rebuilds it on every filter.
	 */
	public static int[] mapArr;
	public String str2, temp,temp1;
	public FreeSMS_160by2 midletobj;
	public static List list,weblist; 
	/**
	 * Comma-terminated numbers picked from web contacts; setPhoneNumber() joins it with
	 * messageMob.
	 */
	public static String messageWeb = "";
	public static String messageMob = "";
	public static int numberOfnos;
	public int numOfweb;
	public static String phoneNumArr[], nameArray[];
	public static Form webForm,PIMForm;
	public ChoiceGroup ch;
	public WebContactListForm web;
	public Gauge g;
	public Ticker composeTicker;
	/**
	 * Only set to true here, by the Download command.
	 */
	public static boolean _Download=false;
	public String tempstr,alertText,adval;
	public int start,st;
	int tempIndex,adIndex;
	String advaltemp="";
	public char tempChr[];
	MessageConnection clientConn;
	public static boolean exitme = false;  
	public  String msgToSend="Can you hear me?";

	/**
	 * Builds the form with the number field at index 0 and the message field at index 1, so a
	 * gauge appended later always lands at index 2, where delete(2) expects it.
	 */
	public Compose()
	{
		super("Compose SMS         -SmsPortal");
	
		list = new List("Phone Book",Choice.MULTIPLE);
		weblist = new List("SmsPortal Contacts",Choice.MULTIPLE);
		mno=new TextField("Mobile Number","",110,TextField.ANY);
		msg=new TextField("Message Body","",80,TextField.ANY);	
		numberOfnos = 0;
		numOfweb =0;
		messageWeb = "";
		messageMob = "";
		srchno=new TextField(null,"",40,TextField.ANY);
		// Fixed capacities: a contact list longer than these arrays would overflow them.
		mapArr = new int[1024];
		phoneNumArr = new String[1024];
		nameArray = new String[1024];
		msg.setPreferredSize(30, 100);
		exitCommand = new Command("Exit", Command.EXIT, 0);
		quitCommand=new Command("Logout",Command.OK, 1);
		submit = new Command("Send", Command.OK,0);
		findCommand=new Command("Phone Book",Command.OK,0);
		findWebContacts=new Command("SmsPortal Contacts",Command.OK,0);
		addAllCommand=new Command("Add To Compose",Command.OK,2);
		backCommand=new Command("Back",Command.BACK,1);
		search=new Command("Search",Command.OK,0);
		download=new Command("Download",Command.OK,1);
		okCommand= new Command("Ok",Command.OK,2);
		
		composeTicker= new Ticker("To advertise on mobiles throughout India visit www.smsportal.example");		
		srchno.addCommand(backCommand);
		srchno.setItemCommandListener(this);
		alert = new Alert("Alert");
		mobCon=1;
		webCon=1;
		sendThread=1;
		this.append(mno);
		this.setTicker(composeTicker);
		this.append(msg);
		this.addCommand(exitCommand);
		
		// In message mode the connection is opened once here and reused for every send. If opening
		// fails, clientConn stays null and a later send fails inside run(), which shows the
		// "Cannot Process" alert.
		if(FreeSMS_160by2.via=="SMS")
		{
			try
			{
				clientConn = (MessageConnection)Connector.open("sms://+15550100199:5000");
			}catch (Exception e)
			{
				alert = new Alert("Alert");
				alert.setString("Unable to connect to Station because of network problem");
				alert.setTimeout(2000);
				FreeSMS_160by2.display.setCurrent(alert);
			}
			// Only the network mode gets the Logout command.
			this.setTitle("Compose Via SMS");
		}
		else
		{
			this.setTitle("Compose Via GPRS");
			this.addCommand(quitCommand);
		}
	
		this.addCommand(submit);
		this.addCommand(findCommand);
		this.addCommand(findWebContacts);
		this.setCommandListener(this);
		phoneBookNumbers = new String[1024];
		webContactItems = new String[3000];
	}

	/**
	 * Runs on the thread started by Submit. In message mode it splits the number field into at
	 * most 12 recipient slots, or treats it as a single group name, and sends "<list>message" to a
	 * fixed gateway address. Every return path shows an alert, removes the gauge and sets
	 * sendThread back to 1.
	 */
	public void run()
	{
		
		try{
			
			if(FreeSMS_160by2.via=="SMS")
			{
				String mobNoStr=mno.getString();
				String messageToSent=msg.getString();
				
				String curText=mno.getString();
				int groups=0;
				String recipientList = "";
				String comma="";
				// Allows longer recipient text only with shorter messages. For example, a
				// 65-character message with 95 characters of numbers fails the first test but
				// passes the second, so up to nine recipients are allowed.
				if((messageToSent.length()<60 && mobNoStr.length()<=110) || (messageToSent.length()<70 && mobNoStr.length()<=99) || (messageToSent.length()<80 && mobNoStr.length()<=88) ||(messageToSent.length()<=80 && mobNoStr.length()<=80) ) 
				{	
					String recipients[] = new String[12];
					recipients[0] = "";
					recipients[1] = "";
					recipients[2] = "";
					recipients[3] = "";
					recipients[4] = "";
					recipients[5] = "";
					recipients[6] = "";
					recipients[7] = "";
					recipients[8] = "";
					recipients[9] = "";
					recipients[10] = "";
					recipients[11] = "";
					comma=",";
					// index is the recipient slot being filled. last records the slot whose number
					// has already passed the leading-digit check.
					int index=0;
					int last=0;
					int flagged= 0;
					// Numbers are read two digits at a time; a comma starts the next recipient
					for(int i=0;i<mobNoStr.length();i=i+2)
					{
						// A comma at an even position moves to the next slot, but only while index
						// is under the limit for the message length. Past that limit, the next
						// digits go into a full slot and trigger the 10-digit alert.
						if(curText.charAt(i)==',')
						{
							if(groups>=1)
							{
								alert.setString("Message Can Be Send To Single Group Only!!!");
								alert.setTimeout(3000);
								FreeSMS_160by2.display.setCurrent(alert);
								delete(2);
								sendThread=1;
								return;
							}
							if(index<9 && messageToSent.length()<60 && mobNoStr.length()<=110)
								index++;
							else if(index<8 && messageToSent.length()<70 && mobNoStr.length()<=99)
								index++;
							else if(index<7 && messageToSent.length()<80 && mobNoStr.length()<=88)
								index++;
							else if(index<6 && messageToSent.length()<=80 && mobNoStr.length()<=80)
								index++;
							// Stepping back one makes the loop's +2 land on the character right
							// after the comma. For example, with a comma at 10 the next number is
							// read from 11.
							i--;
						}
						else if(groups<1) 
						{
							// The second character must exist and not be a comma, and the slot
							// must hold fewer than 9 digits. So an odd count, for example 9
							// digits, or more than 10 digits ends in the 10-digit alert.
							if(i+1 <curText.length()&& curText.charAt(i+1)!=','&&recipients[index].length()<9 )
							{
								String ac="";
								try{
									ac=(curText.charAt(i)+""+curText.charAt(i+1));
									// True when either character of the pair is a digit ('0'
									// counts only in the second place). A pair with no digit at
									// all is taken as the start of a group name.
									if( (curText.charAt(i)==',') || (curText.charAt(i+1)==',') || ((curText.charAt(i))== '9') || ((curText.charAt(i))== '1') ||((curText.charAt(i))== '2')|| ((curText.charAt(i))== '3')||((curText.charAt(i))== '4')||((curText.charAt(i))== '5')|| ((curText.charAt(i))== '6')||
												((curText.charAt(i))== '7')||((curText.charAt(i))== '8') ||((curText.charAt(i))== '9') ||((curText.charAt(i+1))== '0')|| ((curText.charAt(i+1))== '1')||((curText.charAt(i+1))== '2')||((curText.charAt(i+1))== '3')|| ((curText.charAt(i+1))== '4')||
												((curText.charAt(i+1))== '5')||((curText.charAt(i+1))==  '6') ||((curText.charAt(i+1))== '7') ||((curText.charAt(i+1))== '8')||((curText.charAt(i+1))== '9'))
									{
										if( (i==0 && ac=="91") || (i==0 && ac=="09") || (index>last && ac=="91")  || (index>last && ac=="09"))
										{
											alert.setString("Recipient Number Should Be 10 Digit Only !!!");
											alert.setTimeout(3000);
											FreeSMS_160by2.display.setCurrent(alert);
											delete(2);
											sendThread=1;
											return;
										}
										else if((i==0 && ((curText.charAt(i))== '9'))||(index>last && ((curText.charAt(i))== '9'))){
											last=index;
											ac=(""+curText.charAt(i+1));
										}
										else
											 if( i==0 ||  index >last )
											{
											 last=index;
											 alert.setString("Each Recipient Number Should Start With 9 !!!");
											 alert.setTimeout(3000);
											 FreeSMS_160by2.display.setCurrent(alert);
											 last=index;
											 delete(2);
											 sendThread=1;
											 return;
											}
										// Serves only as a digit check: a pair such as "9a" leaves
										// ac as "a", this throws, and the catch below shows the
										// 10-digit alert.
										Integer.parseInt(ac);
										if(groups<1)
											recipients[index]+=ac;
									}
									else
									{
										// Not a number: the whole field is treated as a group name
										if(groups>=1 && index>=1)
										{
											alert.setString("Message Can Be Send To Single Group Only!!!");
											alert.setTimeout(3000);
											FreeSMS_160by2.display.setCurrent(alert);
											delete(2);
											sendThread=1;
											return;
										}
										// After the first pair without digits, the groups<1 test
										// skips every later pair, and the whole field is sent
										// as-is as the group name.
										groups++;
									}
								}catch(Exception e){
									alert = new Alert("Alert");
									delete(2);
									sendThread=1;
									alert.setString("Recipient Number Should Be 10 Digit Only !!!");
									alert.setTimeout(2000);
									FreeSMS_160by2.display.setCurrent(alert);
									return;
								}										
							}
							else{
								alert.setString("Recipient Number Should Be 10 Digit Only !!!...");
								alert.setTimeout(3000);
								FreeSMS_160by2.display.setCurrent(alert);
								delete(2);
								sendThread=1;
								return;
							}
						}
					}
					if(flagged==1)
					{
						alert = new Alert("Alert");
						alert.setString("Recipient Number Should Be 10 Digit Only !!!");
						alert.setTimeout(2000);
						FreeSMS_160by2.display.setCurrent(alert);
						delete(2);
						sendThread=1;
						return;
					}
					// With a group, the list is the raw field. Otherwise the filled slots 0..index
					// are joined with commas.
					for(int j=0;j<=index;j++)
					{
						if(groups>=1)
							recipientList =  mobNoStr;
						else if(j==0)
							recipientList = recipients[j];
						else 
							recipientList = recipientList +comma+recipients[j];  
					}

					try
					{
						// Everything goes as one message to a fixed gateway number, with the
						// recipients in angle brackets before the text.
						TextMessage txtMsg = (TextMessage)clientConn.newMessage(MessageConnection.TEXT_MESSAGE);
		  				txtMsg.setAddress("sms://+915550100100");
		  				msgToSend="<"+recipientList+">"+msg.getString();
		  				System.out.println(msgToSend);
		  				txtMsg.setPayloadText(msgToSend);
		  				clientConn.send(txtMsg);
		  				delete(2);
		  				mno.setString("");
		  				msg.setString("");
		  				alert = new Alert("Alert");
		  				alert.setString(" SMS Sent Successfully!!! ");
		  				alert.setTimeout(4000);
		  				FreeSMS_160by2.display.setCurrent(alert);
		  				sendThread=1;
		  				return;
					}catch(Exception e)
					{
						e.printStackTrace();
						alert.setString(" Cannot Process The Request Try Again Later!!! ");
						alert.setTimeout(4000);
						FreeSMS_160by2.display.setCurrent(alert);
						delete(2);
						sendThread=1;
						return;
					}
				}
				else
				{
					alert.setString("Number Of Recipients Depends on Message Length \n 7 Recipients\t 80 Characters\n 8 Recipients\t 79 Characters\n 9 Recipients\t 69 Characters\n 10 Recipients\t 59 Characters");
					alert.setTimeout(6000);
					FreeSMS_160by2.display.setCurrent(alert);
					delete(2);
					sendThread=1;
					return;
				}
			}else
			{
				// Network mode: call() handles all alerts and resets the flags itself.
				call();
			} 
			
			
		}catch(NullPointerException e)
		{
		
			alert.setString(" Cannot Process The Request Try Again Later!!! ");
			alert.setTimeout(4000);
			FreeSMS_160by2.display.setCurrent(alert);
			delete(2);
			sendThread=1;
							return;
	
		}catch(Exception e){
			alert.setString(" Cannot Process The Request Try Again Later!!! ");
			alert.setTimeout(4000);
			FreeSMS_160by2.display.setCurrent(alert);
			delete(2);
			sendThread=1;
			return;
		}
	}
	
	public void destroyApp(boolean unconditional) {

	}
	/**
	 * Handles commands on the search field and on the web-contact choice group.
	 * commandAction(Command, Displayable) also forwards every command from webForm here with ch as
	 * the item.
	 */
	public void commandAction(Command c,Item i)
	{
		if(c == search)
			showSearchItems();
		if(c==download)
		{
			_Download=true;
		}
		if(c == addAllCommand)
		{
			boolean y[] = new boolean[ch.size()];
			ch.getSelectedFlags(y);
			String myToStr="";
			int yValue=0;
			for(int l=0;l<y.length;l++)
			{
				if(y[l])
					yValue++;
			}
			
			// Removes the previous web picks from the running count before counting the new ones,
			// so choosing twice does not add them up twice.
			numberOfnos=numberOfnos-numOfweb;
			numOfweb=0;
			messageWeb = "";
			for(int m =0;m<y.length;m++)
			{
				if(y[m])
				{
				 	numOfweb++;
					numberOfnos++;
					// m is a position in the filtered choice group, so mapArr turns it into the
					// real contact index.
					myToStr = phoneNumArr[mapArr[m]];
					messageWeb = messageWeb + myToStr+",";
				}
			}
			// Over 10 numbers only shows an alert, and the number field is not updated.
			if(numberOfnos <= 10)
			{
				WEBcontactSelected();
			}else
			{
				Alert a = new Alert("Information","You can Select a maximum of 10 numbers at a time",null,AlertType.INFO);
				a.setTimeout(3000);
				FreeSMS_160by2.display.setCurrent(a);
			}
		}
		else if(c == backCommand)
			showMain();
		else if(c == quitCommand)
			midletobj.notifyDestroyed();
	}
	/**
	 * Handles the compose form, webForm and the alerts that use this as their listener. The checks
	 * are separate ifs, so a command from webForm is handled by the item handler first and then
	 * checked again here.
	 */
	public void commandAction(Command c, Displayable s)
	{

		// ch exists only after showWEBContactsList() has built webForm.
		if(s==webForm)
			commandAction(c,ch);
		// Only sets shared flags; nothing here changes the screen.
		if (c == exitCommand)
		{	
			FreeSMS_160by2.loginThread=1;
			exitme=true;
		}
		if (c == quitCommand)
		{
			// When a previous reply gave second-line text, it becomes the login screen's ticker.
			if(advaltemp!="")
			{
				FreeSMS_160by2.tickerString=advaltemp;
				FreeSMS_160by2.tick= new Ticker(FreeSMS_160by2.tickerString);
				FreeSMS_160by2.Login.setTicker(FreeSMS_160by2.tick);
			}
			FreeSMS_160by2.display.setCurrent(FreeSMS_160by2.Login);
			FreeSMS_160by2.loginThread=1;
			FreeSMS_160by2.strValid="logout";
		}
		if(c==download)
		{
			_Download=true;
			alr = new Alert("Alert");
	        alr.setString("Downloading Will Start After Exiting The Application!!! ");
			alr.setTimeout(3000);
			alr.addCommand(okCommand);
			FreeSMS_160by2.display.setCurrent(alr,this);
		}
		if(c==okCommand)
		{
			FreeSMS_160by2.display.setCurrent(this);
		}
		if (c == submit)
		{	
			// The flag blocks a second send while one is in progress. run() or call() sets it back
			// to 1 on every path.
			if(sendThread==1)
			{
				sendThread=2;
			g=null;
			this.append(new Gauge("Sending SMS ", false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING));
			new Thread(this).start();
			}	
		}
		else if (c == findCommand)
		{
			this.append(new Gauge( "Connecting", false, Gauge.INDEFINITE , Gauge.CONTINUOUS_RUNNING));
			if(FreeSMS_160by2.display.getCurrent()!=ComposeForm)
				FreeSMS_160by2.display.setCurrent(ComposeForm);
			try
			{
				// Any failure, including a denied phone book permission, takes the gauge off and
				// marks the phone book as unavailable with code 12.
				showPIMContactsList();
			}
			catch(Exception  e )
			{
				delete(2);
				mobCon=12;
				Alert alertNet = new Alert("Information","Phone book access is restricted in your device",null,AlertType.INFO);
				alertNet.setTimeout(2000);
				FreeSMS_160by2.display.setCurrent(alertNet,this);
			}
		}
		else if(c == findWebContacts)
		{
			if(FreeSMS_160by2.via=="SMS")
			{
				Alert alertNet = new Alert("Information","Login Via GPRS Mode to access contacts from SmsPortal account",null,AlertType.INFO);
				alertNet.setTimeout(2000);
				FreeSMS_160by2.display.setCurrent(alertNet,this);	
			}else
			{					
				this.append(new Gauge( "Connecting", false, Gauge.INDEFINITE , Gauge.CONTINUOUS_RUNNING));
				FreeSMS_160by2.display.setCurrent(ComposeForm);
				showWEBContactsList();
		
			}

		}
	
	}
	void showMessage(String message, Displayable next)
	{
		Alert alertNet = new Alert("SmsPortal");
		alertNet.setTitle("Error");
		alertNet.setString(message);
		alertNet.setType(AlertType.ERROR);
		alertNet.setTimeout(5000);
		
		FreeSMS_160by2.display.setCurrent(alertNet,next);
	}
	/**
	 * Shows the form without the gauge, then the alert, which stays until dismissed and then
	 * returns to this form.
	 */
	void showErrorMessage(String message)
	{
		Alert alertNet = new Alert("SmsPortal");
		alertNet.setTitle("Error");
		alertNet.setString(message);
		alertNet.setType(AlertType.ERROR);
		alertNet.setTimeout(Alert.FOREVER);
		showMain();
		FreeSMS_160by2.display.setCurrent(alertNet,this);
	}
	
	/**
	 * Assumes a gauge is at index 2; callers reach this after one was appended.
	 */
	void showMain()
	{
		delete(2);
		FreeSMS_160by2.display.setCurrent(this);
	}
	
	/**
	 * Code 11 reuses the list built earlier; anything else builds a new contact form passing this
	 * form, and a failure shows the restricted-access alert.
	 */
	void showPIMContactsList()
	{
		if(mobCon==11)
			FreeSMS_160by2.display.setCurrent(list);
		else 
			try{FreeSMS_160by2.display.setCurrent(new PIMContactListForm (this));} 
			catch(Exception e){
				delete(2);
				mobCon=12;
				Alert alertNet = new Alert("Information","Phone book access is restricted in your device",null,AlertType.INFO);
				alertNet.setTimeout(2000);
				FreeSMS_160by2.display.setCurrent(alertNet,this);
			}
	}

	
	void PIMcontactSelected()
	{
		setPhoneNumber();
		showMain();
	}
	/**
	 * Rebuilds the choice group from the loaded web contacts and records each shown item's real
	 * index in mapArr.
	 */
	void showSearchItems()
	{
		String searchNo = srchno.getString();
		int k1 = 0;
		ch.deleteAll();
		for(int i =0;i<WebContactListForm.count;i++)
		{
			temp=webContactItems[i];
			// Compares from the item's second character, ignoring case. For example, search "an"
			// matches "xAnna" but not "Anna".
			if(temp.regionMatches(true,1,searchNo,0,searchNo.length()))
			{
				mapArr[k1]=i;
				k1++;
				ch.append(temp,null);
			}
		}
		if(FreeSMS_160by2.display.getCurrent()!=webForm)
			FreeSMS_160by2.display.setCurrent(webForm);
	}
	
	public void itemStateChanged(Item item1)
	{
		if(item1 == srchno)
		{
			showSearchItems();
		}
	}

	/**
	 * Code 11 shows the existing webForm. Otherwise webForm is built again with the search field
	 * and an empty choice group, and the contact-loading screen is shown with this form.
	 */
	void showWEBContactsList()
	{
		if(webCon==11)
			FreeSMS_160by2.display.setCurrent(webForm);
		else{
			try{
				webForm = new Form("SmsPortal-Contacts");
				webForm.append(srchno);
				ch =  new ChoiceGroup(null, Choice.MULTIPLE);
				ch.addCommand(backCommand);
				ch.addCommand(addAllCommand);
				ch.setItemCommandListener(this);
				webForm.append(ch);
				webForm.setItemStateListener(this);
				webForm.setCommandListener(this);		
				webForm.addCommand(backCommand);
				webForm.addCommand(addAllCommand);
				FreeSMS_160by2.display.setCurrent(new WebContactListForm(this));
			}catch(Exception e)
			{
				alert = new Alert("Connection Error");
				alert.setString("Unable to retrieve SmsPortal contacts.");
				alert.setTimeout(2000);
				FreeSMS_160by2.display.setCurrent(alert,this);
			}
			
			
		}
		
	}
					
	void WEBcontactSelected()
	{
		setPhoneNumber();
		showMain();
	}

	/**
	 * If the combined picks exceed the field's maximum (110), the field is left unchanged.
	 */
	void setPhoneNumber()
	{
		if(messageWeb.length()+messageMob.length()<=mno.getMaxSize())
			mno.setString(messageWeb + messageMob);
	}

	/**
	 * Sends the number and message as query parameters with an HTTP GET. The reply holds alert
	 * text, then ticker text, between fixed marker characters. On success both fields and the
	 * picked-number strings are cleared, and each path sets sendThread back to 1.
	 */
	public void call() 
	{
		Mno = mno.getString();
		Msg = msg.getString();

		alert= new Alert("Alert");
		alert.setString("In Reading");
		alert.setTimeout(2000);
		StringBuffer b = new StringBuffer();
		HttpConnection c = null;
	    InputStream is = null;
		// Encoding first means an empty field stays empty, so the check below still sees missing
		// input.
		Mno = encode(Mno);
		Msg = encode(Msg);  
		try{
			if(!(Mno.equals("")) && !(Msg.equals(""))){
		      c = (HttpConnection)Connector.open("http://www.smsportal.example/j2me/SaveCompose.asp?Mno="+Mno+"&Msg="+Msg+"&i="+FreeSMS_160by2.strValid);
		         
		      // Any status other than 200 becomes an IOException, handled by the IOException
		      // catch.
		      int rc = c.getResponseCode();
	          
	          if (rc != HttpConnection.HTTP_OK) {
	                throw new IOException("HTTP response code: " +rc);
	          }
		          
	          is = c.openInputStream();
	          alert= new Alert("Alert");
			  alert.setString("In Connecting.....");
			  alert.setTimeout(500);
	      	  // A length of -1 or 0 means none was given, so the stream is read to the end
	      	  // instead.
	      	  int len = (int)c.getLength();
		      
		      if(len > 0){	      	  
		      	   // read() may return fewer bytes than asked, so the loop keeps going until len
		      	   // bytes arrive or the stream ends.
		      	   int actual = 0;
		           int bytesread = 0 ;	
		           byte[] data= new byte[len];
		           /*Read till the End*/
		           while ((bytesread != len) && (actual != -1)) {
		              actual = is.read(data, bytesread, len - bytesread);
		              if (actual > 0)
		                  bytesread += actual;
		           }       
		           b.append(new String(data, 0, bytesread));
			   }
		      else /*No length given: read till the End*/
		           b.append(new String(FreeSMS_160by2.readAll(is)));
		      
		      tempstr=b.toString();
		      tempChr=tempstr.toCharArray();
		      alertText="";
		      advaltemp="";
			  adval="";
			  start=st=0;
			  tempIndex=0;
			  adIndex=0;
			  // The reply holds the alert text up to '£', then the ticker text up to '©'
		      while(tempstr.charAt(tempIndex)!='£')
		      {
		    	  alertText=alertText+tempstr.charAt(tempIndex);
		    	  tempIndex++;
		       }
	      	// For each carriage return, the rest of the alert text after it is added to advaltemp.
	      	// With one CR, advaltemp is just the second line.
	      	for(int z=0;z<alertText.length();z++)
		      {
		    	if(alertText.charAt(z)=='\r')
		    	{
		    		for(int a=z+1;a<alertText.length();a++)
		    		{
		    			advaltemp=advaltemp+alertText.charAt(a);
		    		}
		    	}
		      }
		      // Skips the first marker. If either marker is missing, charAt runs past the end and
		      // the catch for StringIndexOutOfBoundsException shows the invalid-number alert.
		      adIndex=tempIndex+1;
	      	while(tempstr.charAt(adIndex)!='©')
		      {
		    	  adval=adval+tempstr.charAt(adIndex);
		    	  adIndex++;
		       } 
	      	String tickerText="";
	      	// Ticker text between the markers wins; if there is none, the second line of the alert
	      	// text is used.
	      	if(adval=="")
		    		tickerText=advaltemp;
		    	else
		    		tickerText=adval;
	      	composeTicker = new Ticker(tickerText);
		
	      	setTicker(composeTicker);
	      	delete(2);
	      	alert = new Alert("Alert");
			alert.setString(alertText);
			alert.setTimeout(Alert.FOREVER);
			// When the reply ends with that text, the alert gets Ok and Download commands, handled
			// by commandAction with this as the listener.
			if(tempstr.endsWith("Download!!!"))
			{
				alert.addCommand(okCommand);
				alert.setCommandListener(this);
				alert.addCommand(download);
			}
		
			FreeSMS_160by2.display.setCurrent(alert,this);
			sendThread=1;
			
			
			messageWeb="";
			messageMob="";
			msg.setString("");
			mno.setString("");
			}
			else{
				delete(2);
				if(Mno.equals(""))
				{
					alert= new Alert("Alert");
					alert.setString("Enter Mobile Number!!!");
					alert.setTimeout(2000);
					FreeSMS_160by2.display.setCurrent(alert);
					sendThread=1;
				}
				else
				{
					alert= new Alert("Alert");
					alert.setString("Enter Message!!!");
					alert.setTimeout(2000);
					FreeSMS_160by2.display.setCurrent(alert);
					sendThread=1;
				}
				
			}
	}
	
	catch(ClassCastException e)
	{
		sendThread=1;
		alert = new Alert("Alert");
		alert.setString(e.toString());
		alert.setTimeout(3000);
		delete(2);
		FreeSMS_160by2.display.setCurrent(alert);
	}
	catch(NullPointerException e)
	{
		sendThread=1;
		alert = new Alert("Alert");
		alert.setString(e.toString());
		alert.setTimeout(3000);
		delete(2);
		FreeSMS_160by2.display.setCurrent(alert);
	}
	catch(ArrayIndexOutOfBoundsException e)
	{	
		sendThread=1;
		alert = new Alert("Alert");
		alert.setString(e.toString());
		alert.setTimeout(3000);
		delete(2);
		FreeSMS_160by2.display.setCurrent(alert);
	}
	catch(ConnectionNotFoundException e)
	{
		sendThread=1;
		alert = new Alert("Alert");
		alert.setString("Connection not found...");
		alert.setTimeout(3000);
		delete(2);
		FreeSMS_160by2.display.setCurrent(alert);
		e.printStackTrace();
	       
     } catch (IOException e) { 
    	 alert = new Alert("Alert");
 		alert.setString(e.toString());
 		alert.setTimeout(3000);
 		e.printStackTrace();
 		delete(2);
 		sendThread=1;
 		FreeSMS_160by2.display.setCurrent(alert);
         
     }
     catch(SecurityException e)
     {
    	 sendThread=1;
    	 alert = new Alert("Alert");
 		 alert.setString(e.toString());
 		 alert.setTimeout(3000); 
		 delete(2);
 		 FreeSMS_160by2.display.setCurrent(alert);
     }
	     catch(StringIndexOutOfBoundsException e)
        {
       	 // Reached also when the reply lacks its marker characters, not only when the number is
       	 // invalid.
       	 sendThread=1;
       	 alert = new Alert("Alert");
    		 alert.setString("You have entered an invalid mobile number!!!");
    		 alert.setTimeout(3000); 
    		 delete(2);
    		 FreeSMS_160by2.display.setCurrent(alert);
        }
     catch(Exception e)
     {
    	 sendThread=1;
    	 alert = new Alert("Alert");
		 alert.setString(e.toString());
		 alert.setTimeout(3000); 
		 delete(2);
		 FreeSMS_160by2.display.setCurrent(alert);
     }
     finally{       
    	 
    	 // Runs on every path; errors while closing are only printed.
    	 try{        
	         if (is != null)
	        	 is.close();
	         if (c != null)
	        	 c.close();
	         
	     	}catch(Exception ex){

	     		ex.printStackTrace();
	     }                 
	   }	
	}
	/**
	 * Builds form-style URL encoding. Letters, digits and - _ . ! ~ * ' ( ) are kept, space
	 * becomes '+', a few reserved characters and CR/LF get fixed escapes, other ASCII becomes '%'
	 * plus hex, and characters above 127 are dropped. For example, "a&b c" becomes "a%26b+c".
	 */
	public static String encode(String s) {
	    int c;
	    StringBuffer buf = new StringBuffer();
	     for (int i = 0, length = s.length(); i < length; i++) {
		 c = s.charAt(i);
		 if('A'<= c && c<='Z')
		     buf.append((char)c);
		 else if('a'<= c && c<='z')
		     buf.append((char)c);
		 else if('0'<=c && c<='9')
		     buf.append((char)c);
		 else if(c==' ') 
		     buf.append('+');
		 else if(c=='-' || c=='_' || c=='.' || c=='!' || c=='~' 
			 || c=='*' || c=='\'' || c=='(' || c==')')
		     buf.append((char)c);
		 else if(c=='?')
		     buf.append("%3F");
		 else if(c=='#')
		     buf.append("%23");
		 else if(c=='=')
		     buf.append("%3D");
		 else if(c==':')
		     buf.append("%3A");
		 else if(c=='/')
		     buf.append("%2F");
		 else if(c=='\r')
		     buf.append("%0D");
		 else if(c=='\n')
		     buf.append("%0A");
		 else if(c<=127) {
		     // Integer.toHexString gives lowercase hex without padding, for example '&' (38) gives
		     // "26".
		     buf.append("%");
		     buf.append(Integer.toHexString(c));
		 }
	     }
	     return buf.toString();
	 }
	/**
	 * Incoming messages are ignored.
	 */
	public void notifyIncomingMessage(MessageConnection arg0) {
		

	}

}
