/*
 * Runs the game's MIDlet lifecycle and its two text screens. The first startApp gets the Display,
 * builds the GameCanvas and one shared Back command; every startApp then shows the canvas.
 * showHelp and showAbout each build a new Form in the language set by game.language, attach Back
 * and register this object as listener. commandAction takes either form back to the canvas and
 * starts sound track 0. destroyApp saves through the canvas, closes its sound, clears the display
 * and signals the end; exitApp goes through it.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

/**
 * 此类是本游戏的MIDlet类。
 *
 */
public class GameMidlet extends MIDlet implements CommandListener {

    /**
     * Both stay null until the first startApp, and destroyApp, showHelp and showAbout rely on that
     * call having run.
     */
    Display display;
    GameCanvas game;
    /**
     * Per instance, so the canvas and back command are built only on its first startApp; a later
     * startApp, such as a resume after pause, just shows the existing canvas again.
     */
    private boolean started = false;
    /**
     * Each showHelp or showAbout replaces its form with a new one, so commandAction compares
     * against the latest form.
     */
    Form aboutForm;
    Form helpForm;
    Command backCommand;
    public GameMidlet() {
        super();
    }

    /**
     * 啟動應用程式，第一次啟動時建立畫布與返回指令
     */
    public void startApp() {
        if (!started) {
            display=Display.getDisplay(this);
            game=new GameCanvas(display,this);
            backCommand = new Command("Back",Command.BACK,1);
            started = true;
        }
        display.setCurrent(game);
    }

    /*
     * 在幫助或關於畫面按下返回時，回到遊戲畫布並播放主題音樂。
     */
    public void commandAction(Command arg0, Displayable arg1) {
        if(arg1==helpForm){
        if(arg0==backCommand ){
            display.setCurrent(game);
            // Track 0 is the theme music in SoundManager.
            game.sound.play(0);
        }
        }
        else if(arg1==aboutForm){
        if(arg0==backCommand){
            display.setCurrent(game);
            game.sound.play(0);
        }
        }
    }

    /**
     * 保存遊戲後釋放顯示並通知MIDlet結束。
     */
    protected void destroyApp(boolean unconditional) {
        // Saving comes before sound and display are released, and notifyDestroyed comes last.
        game.saveGame();
        game.sound.close();
        display.setCurrent(null);
        notifyDestroyed();
    }

    /**
     * Pause the application
     */
    protected void pauseApp() {
    }

    /**
     * 退出應用程式。
     */
    public void exitApp() {
        // destroyApp ignores its flag, so this always saves and exits.
        destroyApp(true);  
    }
    /**
     * 显示帮助信息（依语言设定：2为简体中文，1为繁体中文，其他为英文）
     */
    void showHelp(){
        if(game.language==2){
        helpForm = new Form("帮助");
        helpForm.append("当游戏开始时，轻触画面开始。如果你发球，轻触你想发球的位置。当对手的球来时，轻触画面及拖曳，球拍会跟着你拖曳的跟线反击。　你打出的球的路线是根据你的球拍拖曳方向决定。");
        }
        else if(game.language==1){
        helpForm = new Form("幫助");
        helpForm.append("當遊戲開始時，輕觸畫面開始。如果你發球，輕觸你想發球的位置。當對手的球來時，輕觸畫面及拖曳，球拍會跟著你拖曳的跟線反擊。　你打出的球的路線是根據你的球拍拖曳方向決定。");
        }
        else{
        helpForm = new Form("Instructions");
        helpForm.append("When the game begins, press to start. When it is your turn to serve, touch the position you want to serve. Touch the screen to move your racket while the ball is coming in order to hit the ball. The return path is different if you touch the ball with different part of your racket. ");
        }
        helpForm.addCommand(backCommand);
        helpForm.setCommandListener(this);
        display.setCurrent(helpForm);
    }
    
    /**
     * 显示关于信息（名称、发展商与版本号）
	 */
    void showAbout(){
        // Read from the application descriptor. If the property is absent, string concatenation
        // shows it as "null".
        String ver = getAppProperty("MIDlet-Version");
       if(game.language==2){
       aboutForm = new Form("关于");
       aboutForm.append("名称:\n"+"乒乓"+"\n\n发展商:\n" + "示例工作室\n\n版本:\n" + ver);
       }
       else if(game.language==1){
       aboutForm = new Form("關於");
       aboutForm.append("名稱:\n"+"乒乓"+"\n\n發展商:\n" + "示例工作室\n\n版本:\n" + ver);
       }
       else{
       aboutForm = new Form("About");
       aboutForm.append("Name:\n"+"Ping Pong"+"\n\nVendor:\n" + "Example Studio"+"\n\nVersion:\n" + ver);
       }
       aboutForm.addCommand(backCommand);
       aboutForm.setCommandListener(this);
       display.setCurrent(aboutForm);
    }
}
