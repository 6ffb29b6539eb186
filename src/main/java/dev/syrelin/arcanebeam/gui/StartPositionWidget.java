/*
 * Runs a floating, draggable window that edits a three-axis offset held by a Target and, when the
 * target has one, a start hand choice. Each axis can change four ways: its minus or plus button
 * nudges it by the selected step, its text box sends typed text to the target, the pad drags axes
 * 0 and 1 together, and scrolling over a box nudges it. Every change goes through the Target,
 * after which refresh rewrites the box text and onChanged runs. The constructor registers all
 * children hidden; open(target, w, h) must run before render and the mouse handlers do anything,
 * and close hides everything again. Static fields keep the window position and chosen step across
 * instances.
 */
package dev.syrelin.arcanebeam.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.syrelin.arcanebeam.config.model.StartHand;
import dev.syrelin.arcanebeam.util.IntMath;

import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiComponent;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.TextComponent;

final class StartPositionWidget {
    static final int WIDTH = 280;
    static final int HEIGHT = 190;
    private static final int TITLE_HEIGHT = 24;
    private static final int PAD_SIZE = 96;
    /**
     * Value change per pixel of pad drag: a 50 px drag changes the value by 0.5.
     */
    private static final double PAD_SENSITIVITY = 0.01;
    /**
     * Indexed by savedStep; STEP_LABELS lists the same steps in the same order as button text.
     */
    private static final double[] STEPS = {0.01, 0.05, 0.25};
    private static final String[] STEP_LABELS = {"0.01", "0.05", "0.25"};
    private static final char[] AXIS_NAMES = {'X', 'Y', 'Z'};

    /**
     * Integer.MIN_VALUE means no position has been chosen yet, so layout centres the window on its
     * first call; being static, a position survives into later instances.
     */
    private static int savedX = Integer.MIN_VALUE;
    private static int savedY = Integer.MIN_VALUE;
    /**
     * Starts at index 1, a step of 0.05.
     */
    private static int savedStep = 1;

    interface Target {
        String pageName();
        boolean hasHand();
        StartHand hand();
        void applyHand(StartHand hand);
        double get(int axis);
        void set(int axis, double value);
        void setFromText(int axis, String text);
        double limit();
        void reset();
    }

    private final Font font;
    private final Runnable onChanged;
    private final ThemeButton panelButton;
    private final ThemeButton offhandButton;
    private final ThemeButton mainHandButton;
    private final ThemeButton[] minusButtons = new ThemeButton[3];
    private final ThemeButton[] plusButtons = new ThemeButton[3];
    private final EditBox[] boxes = new EditBox[3];
    private final ThemeButton[] stepButtons = new ThemeButton[3];
    private final ThemeButton resetButton;

    private Target target;
    private boolean open;
    /**
     * True while refresh writes into the boxes, so the box responders skip target.setFromText and
     * the formatted text is not fed back into the target.
     */
    private boolean refreshing;
    private int x = savedX;
    private int y = savedY;

    /**
     * Pad drag state: the mouse point and the axis 0 and 1 values captured on click, so each drag
     * event computes its value from the anchor instead of adding up per-event deltas.
     */
    private boolean draggingWindow;
    private int dragOffsetX;
    private int dragOffsetY;
    private boolean draggingPad;
    private int padAnchorX;
    private int padAnchorY;
    private double padAnchorValueX;
    private double padAnchorValueY;

    /**
     * Every child is created at 0,0, handed to register once, and placed by layout later; the
     * constructor ends by hiding them all.
     */
    StartPositionWidget(Font font, Consumer<AbstractWidget> register, Runnable onRestorePanel, Runnable onChanged) {
        this.font = font;
        this.onChanged = onChanged;

        this.panelButton = new ThemeButton(0, 0, 62, 16, new TextComponent("Panel"), b -> onRestorePanel.run());
        panelButton.setArrow(ArrowIcon.Direction.LEFT);
        this.offhandButton = new ThemeButton(0, 0, 70, 20, new TextComponent(StartHand.OFFHAND.label), b -> chooseHand(StartHand.OFFHAND));
        this.mainHandButton = new ThemeButton(0, 0, 70, 20, new TextComponent(StartHand.MAIN_HAND.label), b -> chooseHand(StartHand.MAIN_HAND));
        register.accept(panelButton);
        register.accept(offhandButton);
        register.accept(mainHandButton);

        for (int axis = 0; axis < 3; axis++) {
            int a = axis;
            // The lambdas read savedStep when pressed, so a step change applies at once to every
            // row.
            minusButtons[axis] = new ThemeButton(0, 0, 22, 20, new TextComponent("-"), b -> nudge(a, -STEPS[savedStep]));
            plusButtons[axis] = new ThemeButton(0, 0, 22, 20, new TextComponent("+"), b -> nudge(a, STEPS[savedStep]));
            EditBox box = new EditBox(font, 0, 0, 52, 20, new TextComponent(AXIS_NAMES[axis] + " Offset"));
            box.m_94199_(7);
            // Accepts an optional minus, up to two integer digits, and an optional point with up
            // to two decimals: "-12.34" passes, "123" does not. "", "-" and "." also pass, so
            // setFromText receives partial text while typing.
            box.m_94153_(text -> text.isEmpty() || text.matches("-?[0-9]{0,2}(\\.[0-9]{0,2})?"));
            box.m_94151_(value -> {
                if (!refreshing && target != null) target.setFromText(a, value);
            });
            box.m_94182_(true);
            box.m_94202_(0xFFEAF6F8);
            boxes[axis] = box;
            register.accept(minusButtons[axis]);
            register.accept(box);
            register.accept(plusButtons[axis]);
        }

        for (int i = 0; i < 3; i++) {
            int index = i;
            stepButtons[i] = new ThemeButton(0, 0, 44, 20, new TextComponent(STEP_LABELS[i]), b -> {
                // The step is static, so it is shared by every instance and kept after close.
                savedStep = index;
                updateButtons();
            });
            register.accept(stepButtons[i]);
        }

        // The refresh after reset puts the reset values back into the boxes before listeners are
        // told.
        this.resetButton = new ThemeButton(0, 0, 60, 20, new TextComponent("Reset"), b -> {
            if (target != null) {
                target.reset();
                refresh();
                onChanged.run();
            }
        });
        register.accept(resetButton);
        setChildrenVisible(false);
    }

    void setPanelOnRight(boolean panelOnRight) {
        panelButton.setArrow(panelOnRight ? ArrowIcon.Direction.RIGHT : ArrowIcon.Direction.LEFT);
    }

    boolean isOpen() {
        return open;
    }

    /**
     * open must be set before refresh, because updateButtons shows the hand buttons only while
     * open; setChildrenVisible(true) never shows them, so they appear only when the target has a
     * hand.
     */
    void open(Target newTarget, int layoutWidth, int layoutHeight) {
        this.target = newTarget;
        this.open = true;
        refresh();
        layout(layoutWidth, layoutHeight);
        setChildrenVisible(true);
        updateButtons();
    }

    /**
     * Clearing both drag flags keeps a later mouse drag from resuming a drag after reopening.
     */
    void close() {
        this.open = false;
        this.draggingWindow = false;
        this.draggingPad = false;
        for (EditBox box : boxes) box.m_94178_(false);
        setChildrenVisible(false);
    }

    EditBox[] boxes() {
        return boxes;
    }

    /**
     * On first use with a layout width of 800, x = 400 - 140 = 260 and y = 70. Clamping then keeps
     * the window inside the layout, and Math.max(0, ...) pins it to 0 when the layout is smaller
     * than the window. The result is written back to the static fields.
     */
    void layout(int layoutWidth, int layoutHeight) {
        if (x == Integer.MIN_VALUE) {
            x = layoutWidth / 2 - WIDTH / 2;
            y = 70;
        }
        x = IntMath.clamp(x, 0, Math.max(0, layoutWidth - WIDTH));
        y = IntMath.clamp(y, 0, Math.max(0, layoutHeight - HEIGHT));
        savedX = x;
        savedY = y;

        panelButton.f_93620_ = x + WIDTH - 62 - 6;
        panelButton.f_93621_ = y + 4;

        offhandButton.f_93620_ = x + 10;
        offhandButton.f_93621_ = y + 30;
        mainHandButton.f_93620_ = x + 84;
        mainHandButton.f_93621_ = y + 30;

        for (int axis = 0; axis < 3; axis++) {
            // Axis rows sit 62, 88 and 114 px below the window top.
            int rowY = y + 62 + axis * 26;
            minusButtons[axis].f_93620_ = x + 130;
            minusButtons[axis].f_93621_ = rowY;
            boxes[axis].f_93620_ = x + 160;
            boxes[axis].f_93621_ = rowY;
            plusButtons[axis].f_93620_ = x + 220;
            plusButtons[axis].f_93621_ = rowY;
        }

        for (int i = 0; i < 3; i++) {
            stepButtons[i].f_93620_ = x + 40 + i * 48;
            stepButtons[i].f_93621_ = y + 162;
        }
        resetButton.f_93620_ = x + WIDTH - 10 - 60;
        resetButton.f_93621_ = y + 162;
    }

    void refresh() {
        if (target == null) return;
        // Keeps the box responders from writing the formatted text back into the target
        refreshing = true;
        try {
            for (int axis = 0; axis < 3; axis++) {
                // Locale.ROOT gives a '.' decimal point, which the input filter requires; a value
                // of -0.5 shows as "-0.50".
                boxes[axis].m_94144_(String.format(Locale.ROOT, "%.2f", target.get(axis)));
            }
        } finally {
            refreshing = false;
        }
        updateButtons();
    }

    /**
     * The hand buttons are enabled only while open and the target has a hand. Their selection
     * follows target.hand(), and exactly one step button, the savedStep one, is highlighted.
     */
    private void updateButtons() {
        if (target == null) return;
        boolean hand = target.hasHand();
        offhandButton.f_93624_ = open && hand;
        offhandButton.f_93623_ = open && hand;
        mainHandButton.f_93624_ = open && hand;
        mainHandButton.f_93623_ = open && hand;
        offhandButton.setSelected(hand && target.hand() == StartHand.OFFHAND);
        mainHandButton.setSelected(hand && target.hand() == StartHand.MAIN_HAND);
        for (int i = 0; i < 3; i++) stepButtons[i].setSelected(i == savedStep);
    }

    private void setChildrenVisible(boolean visible) {
        panelButton.f_93624_ = visible;
        panelButton.f_93623_ = visible;
        resetButton.f_93624_ = visible;
        resetButton.f_93623_ = visible;
        for (int i = 0; i < 3; i++) {
            minusButtons[i].f_93624_ = visible;
            minusButtons[i].f_93623_ = visible;
            plusButtons[i].f_93624_ = visible;
            plusButtons[i].f_93623_ = visible;
            boxes[i].f_93624_ = visible;
            boxes[i].f_93623_ = visible;
            stepButtons[i].f_93624_ = visible;
            stepButtons[i].f_93623_ = visible;
        }
        // The hand buttons are only ever hidden here; updateButtons is what shows them.
        if (!visible) {
            offhandButton.f_93624_ = false;
            offhandButton.f_93623_ = false;
            mainHandButton.f_93624_ = false;
            mainHandButton.f_93623_ = false;
        }
    }

    private void chooseHand(StartHand hand) {
        if (target != null) {
            target.applyHand(hand);
            updateButtons();
            onChanged.run();
        }
    }

    /**
     * Adds to the current value and passes the sum to target.set, so any limit is up to the
     * target. refresh then reformats all three boxes.
     */
    private void nudge(int axis, double amount) {
        if (target != null) {
            target.set(axis, target.get(axis) + amount);
            refresh();
            onChanged.run();
        }
    }

    void tick() {
        for (EditBox box : boxes) box.m_94120_();
    }

    /**
     * The bounds are half-open, and the result is false whenever the window is closed.
     */
    boolean contains(double mouseX, double mouseY) {
        return open && mouseX >= x && mouseX < x + WIDTH && mouseY >= y && mouseY < y + HEIGHT;
    }

    private int padX() {
        return x + 10;
    }

    /**
     * The pad is PAD_SIZE square, starting 58 px below the window top.
     */
    private int padY() {
        return y + 58;
    }

    void render(PoseStack poseStack) {
        if (!open || target == null) return;

        NineSliceRenderer.draw(poseStack, NineSliceRenderer.GOLD_DRAWER, x, y, WIDTH, HEIGHT);
        GuiComponent.m_93172_(poseStack, x + 8, y + 8, x + WIDTH - 8, y + HEIGHT - 8, 0xE0080C12);
        GuiComponent.m_93172_(poseStack, x + 8, y + TITLE_HEIGHT, x + WIDTH - 8, y + TITLE_HEIGHT + 1, 0xAAF1BF5B);

        drawGrip(poseStack, x + 12, y + 8);
        GuiComponent.m_93236_(poseStack, font, "Start Position · " + target.pageName(), x + 24, y + 9, 0xFFEAF6F8);
        // This subtitle fills the row at y+30 that the hand buttons use when present.
        if (!target.hasHand()) {
            GuiComponent.m_93236_(poseStack, font, "Missile origin offsets", x + 12, y + 36, 0xFF9FB0B6);
        }

        renderPad(poseStack);
        for (int axis = 0; axis < 3; axis++) {
            GuiComponent.m_93236_(poseStack, font, String.valueOf(AXIS_NAMES[axis]), x + 114, y + 68 + axis * 26, 0xFFF1BF5B);
            EditBox box = boxes[axis];
            // The inset frame starts 4 px above and left of the box and adds 16 to its width and 8
            // to its height.
            NineSliceRenderer.draw(poseStack, NineSliceRenderer.INSET, box.f_93620_ - 4, box.f_93621_ - 4, box.m_94210_() + 16, box.m_93694_() + 8);
        }
        GuiComponent.m_93236_(poseStack, font, "Step", x + 10, y + 168, 0xFF9FB0B6);
    }

    private static void drawGrip(PoseStack poseStack, int gx, int gy) {
        for (int column = 0; column < 2; column++) {
            for (int row = 0; row < 3; row++) {
                GuiComponent.m_93172_(poseStack, gx + column * 4, gy + row * 4, gx + column * 4 + 2, gy + row * 4 + 2, 0xFFF1BF5B);
            }
        }
    }

    private void renderPad(PoseStack poseStack) {
        int px = padX();
        int py = padY();
        NineSliceRenderer.draw(poseStack, NineSliceRenderer.INSET, px - 3, py - 3, PAD_SIZE + 6, PAD_SIZE + 6);
        GuiComponent.m_93172_(poseStack, px, py, px + PAD_SIZE, py + PAD_SIZE, 0xAA05080D);
        // Quarter grid lines at offsets 24, 48 and 72 px.
        for (int i = 1; i < 4; i++) {
            int offset = i * PAD_SIZE / 4;
            GuiComponent.m_93172_(poseStack, px + offset, py, px + offset + 1, py + PAD_SIZE, 0x2266D8F0);
            GuiComponent.m_93172_(poseStack, px, py + offset, px + PAD_SIZE, py + offset + 1, 0x2266D8F0);
        }
        double half = PAD_SIZE / 2.0;
        // Axis values are clamped to [-1, 1] and mapped onto the pad: 0 is the centre and 1 is the
        // right edge on X. Y is inverted, so a value of 0.5 on axis 1 lands at py + 48 - 24 = py +
        // 24, above the centre.
        int dotX = (int) Math.round(px + half + Math.max(-1, Math.min(1, target.get(0))) * half);
        int dotY = (int) Math.round(py + half - Math.max(-1, Math.min(1, target.get(1))) * half);
        GuiComponent.m_93172_(poseStack, dotX - 3, dotY - 3, dotX + 4, dotY + 4, 0xFF000000);
        GuiComponent.m_93172_(poseStack, dotX - 2, dotY - 2, dotX + 3, dotY + 3, 0xFFF1BF5B);
    }

    /**
     * Handles only left clicks inside the window. A click on the title bar starts a window drag
     * unless it is on the panel button, so that button still gets its press. A click on the pad
     * records the anchors. Any other point returns false, leaving the click unconsumed.
     */
    boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (!open || button != 0 || !contains(mouseX, mouseY)) return false;
        boolean onPanelButton = mouseX >= panelButton.f_93620_ && mouseX < panelButton.f_93620_ + panelButton.m_5711_()
                && mouseY >= panelButton.f_93621_ && mouseY < panelButton.f_93621_ + panelButton.m_93694_();
        if (mouseY < y + TITLE_HEIGHT && !onPanelButton) {
            draggingWindow = true;
            dragOffsetX = (int) mouseX - x;
            dragOffsetY = (int) mouseY - y;
            return true;
        }
        if (mouseX >= padX() && mouseX < padX() + PAD_SIZE && mouseY >= padY() && mouseY < padY() + PAD_SIZE) {
            draggingPad = true;
            padAnchorX = (int) mouseX;
            padAnchorY = (int) mouseY;
            padAnchorValueX = target.get(0);
            padAnchorValueY = target.get(1);
            return true;
        }
        return false;
    }

    boolean mouseDragged(double mouseX, double mouseY, int layoutWidth, int layoutHeight) {
        if (draggingWindow) {
            // layout clamps the new position and moves every child with the window.
            x = (int) mouseX - dragOffsetX;
            y = (int) mouseY - dragOffsetY;
            layout(layoutWidth, layoutHeight);
            return true;
        }
        if (draggingPad && target != null) {
            // Screen Y grows downward, so dy is negated. From an anchor at (100, 100) holding
            // values (0.2, 0.1), the mouse at (130, 80) gives dx = 0.3 and dy = 0.2, which sets
            // the values to (0.5, 0.3).
            double dx = (mouseX - padAnchorX) * PAD_SENSITIVITY;
            double dy = -(mouseY - padAnchorY) * PAD_SENSITIVITY;
            target.set(0, padAnchorValueX + dx);
            target.set(1, padAnchorValueY + dy);
            refresh();
            onChanged.run();
            return true;
        }
        return false;
    }

    /**
     * Returns whether a window or pad drag was in progress.
     */
    boolean mouseReleased() {
        boolean was = draggingWindow || draggingPad;
        draggingWindow = false;
        draggingPad = false;
        return was;
    }

    /**
     * The hit area is each box widened by 4 px on every side. The step is 0.1 when coarse and 0.01
     * otherwise, apart from savedStep, and its sign follows delta.
     */
    boolean mouseScrolled(double mouseX, double mouseY, double delta, boolean coarse) {
        if (!open || target == null) return false;
        for (int axis = 0; axis < 3; axis++) {
            EditBox box = boxes[axis];
            if (mouseX >= box.f_93620_ - 4 && mouseX < box.f_93620_ + box.m_5711_() + 4
                    && mouseY >= box.f_93621_ - 4 && mouseY < box.f_93621_ + box.m_93694_() + 4) {
                double step = coarse ? 0.1 : 0.01;
                nudge(axis, delta > 0 ? step : -step);
                return true;
            }
        }
        return false;
    }
}
