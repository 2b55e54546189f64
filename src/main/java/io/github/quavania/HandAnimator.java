package io.github.quavania;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.ItemStackRenderState;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.SolidBucketItem;
import net.minecraft.world.item.SwingAnimationType;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The animation engine.
 *
 * Motion is written as displacements added onto the resting hand pose rather
 * than absolute poses. Everything is sampled at the frame's partial tick, so
 * motion is smooth at any fps.
 */
public final class HandAnimator {
    private HandAnimator() {}

    private static final int INSPECT_TICKS = 80;
    private static final int EQUIP_TICKS = 10;

    // Global hand scale. The HUD reads it for the drop calibration.
    public static float HAND_SCALE = 0.42f;

    /**
     * This is the ceiling for equip ages. A profile equip longer than 200 ticks is cut off here.
     */
    private static final int EQUIP_TICKS_MAX = 200;

    private static final int FIDGET_TICKS = 56;
    private static final float USE_TICKS = 9f;
    private static final float CAST_TICKS = 13f;

    // ----- one-shot clips: displacement keyframes, t → dx,dy,dz,pitch°,yaw°,roll°,sway°,drop°,spin°
    private static final Clip SLASH = Clip.of(
        new float[]{0.00f},
        new float[]{0.14f, 0.05f, 0.07f, 0.02f, 18f, -14f, -12f, -25f, 10f},
        new float[]{0.42f, -0.14f, -0.04f, -0.10f, -15f, 28f, 22f, 20f, -8f},
        new float[]{0.62f, -0.12f, -0.05f, -0.07f, -13f, 24f, 18f, 14f, -5f},
        new float[]{1.00f});

    // Mirror of the slash (opposite sweep direction) — the second blade combo hit.
    private static final Clip BACKHAND = Clip.of(
        new float[]{0.00f},
        new float[]{0.14f, -0.10f, -0.02f, 0.00f, -6f, 30f, 24f, 35f, 0f},
        new float[]{0.42f, 0.08f, 0.08f, -0.12f, 16f, -26f, -28f, -30f, 6f},
        new float[]{0.64f, 0.07f, 0.06f, -0.08f, 12f, -20f, -22f, -22f, 4f},
        new float[]{1.00f});

    // The thrust — also the third blade combo hit.
    private static final Clip STAB = Clip.of(
        new float[]{0.00f},
        new float[]{0.20f, 0.02f, 0.02f, 0.07f, 8f, -4f, 0f, 0f, 0f},
        new float[]{0.45f, -0.04f, 0.03f, -0.32f, -6f, 8f, 0f, 0f, -22f},
        new float[]{0.62f, -0.03f, 0.02f, -0.27f, -4f, 6f, 0f, 0f, -18f},
        new float[]{1.00f});

    private static final Clip CHOP = Clip.of(
        new float[]{0.00f},
        new float[]{0.25f, 0f, 0.06f, 0.03f, 32f, -4f, 0f, 0f, 15f},
        new float[]{0.50f, -0.02f, -0.09f, -0.12f, -42f, 6f, 4f, 0f, -10f},
        new float[]{0.58f, -0.02f, -0.075f, -0.10f, -36f, 5f, 3f, 0f, -8f},
        new float[]{1.00f});

    private static final Clip THRUST = Clip.of(
        new float[]{0.00f},
        new float[]{0.18f, 0f, 0f, 0.06f, 6f, 0f, 0f, -15f, 0f},
        new float[]{0.45f, -0.03f, 0.05f, -0.30f, -10f, 6f, 0f, 20f, -6f},
        new float[]{1.00f});

    private static final Clip JAB = Clip.of(
        new float[]{0.00f},
        new float[]{0.15f, 0.01f, -0.01f, 0.04f, 4f, -3f, 0f, 0f, 0f},
        new float[]{0.38f, -0.06f, 0.03f, -0.24f, -8f, 10f, 4f, 10f, 0f},
        new float[]{1.00f});

    // Blade / wand ability: a flourish rather than a swing.
    private static final Clip FLOURISH = Clip.of(
        new float[]{0.00f},
        new float[]{0.20f, 0.01f, 0.02f, 0.05f, 20f, -4f, 0f, -20f, 0f},
        new float[]{0.45f, -0.05f, 0.08f, -0.22f, -28f, 10f, 10f, 25f, 0f},
        new float[]{0.70f, -0.03f, 0.04f, -0.10f, -12f, 5f, 5f, 10f, 0f},
        new float[]{1.00f});

    private static final Clip CAST = Clip.of(
        new float[]{0.00f},
        new float[]{0.30f, 0.02f, 0.06f, 0.06f, 42f, -6f, 0f, 0f, 10f},
        new float[]{0.50f, -0.02f, -0.02f, -0.10f, -32f, 6f, 0f, 0f, -12f},
        new float[]{0.70f, -0.01f, 0f, -0.06f, -18f, 3f, 0f, 0f, -6f},
        new float[]{1.00f});

    private static final Clip REEL = Clip.of(
        new float[]{0.00f},
        new float[]{0.22f, 0.01f, 0.04f, 0.05f, 26f, -3f, 0f, 0f, 8f},
        new float[]{0.55f, 0f, 0.015f, 0.02f, 8f, -1f, 0f, 0f, 3f},
        new float[]{1.00f});

    // Rod use click: the hand is held still.
    private static final Clip STILL = Clip.of(
        new float[]{0.00f},
        new float[]{1.00f});

    // Inspect: the item is brought up in front of the face and turned back and forth.
    private static final Clip INSPECT = Clip.of(
        new float[]{0.00f},
        new float[]{0.14f, -0.14f, 0.11f, 0.02f, -8f, 14f, 0f, 25f, 0f},
        new float[]{0.34f, -0.15f, 0.12f, 0.02f, -8f, 16f, 0f, -55f, -10f},
        new float[]{0.55f, -0.15f, 0.12f, 0.02f, -8f, 16f, 0f, 70f, 5f},
        new float[]{0.74f, -0.13f, 0.13f, 0.02f, -14f, 14f, 0f, 15f, 25f},
        new float[]{0.88f, -0.08f, 0.08f, 0.01f, -6f, 8f, 0f, 0f, 10f},
        new float[]{1.00f});

    // ----- equip: brought up from below the screen as the slot switches
    private static final Clip EQUIP = Clip.of(
        new float[]{0.00f, 0.04f, -0.3f, 0.05f, -35f, -8f, 0f, -35f, 0f},
        new float[]{0.55f, 0f, 0.02f, 0f, 6f, 1f, 0f, 6f, 0f},
        new float[]{0.80f, 0f, -0.005f, 0f, -2f, 0f, 0f, -1f, 0f},
        new float[]{1.00f});

    // ----- idle fidgets. The item spin ends on a full turn so the item lands
    // the same way up it started.
    private static final Clip TWIRL = Clip.of(
        new float[]{0.00f},
        new float[]{0.15f, -0.03f, 0.05f, 0f, 6f, 6f, 0f, 0f, 0f, 0f},
        new float[]{0.30f, -0.04f, 0.06f, 0f, 8f, 8f, 0f, 10f, 0f, 120f},
        new float[]{0.50f, -0.04f, 0.06f, 0f, 8f, 8f, 0f, 10f, 0f, 360f},
        new float[]{0.70f, -0.02f, 0.03f, 0f, 3f, 4f, 0f, 0f, 0f, 360f},
        new float[]{1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 360f});
    // Toss: dip, hop the item up through a full turn, catch it with a small bump.
    private static final Clip TOSS = Clip.of(
        new float[]{0.00f},
        new float[]{0.18f, 0f, -0.03f, 0f, -6f, 0f, 0f, 0f, 0f, 0f},
        new float[]{0.30f, 0f, 0.06f, 0f, 10f, 0f, 0f, 0f, 0f, 90f},
        new float[]{0.48f, 0f, 0.02f, 0f, 2f, 0f, 0f, 0f, 0f, 330f},
        new float[]{0.56f, 0f, -0.025f, 0f, -5f, 0f, 0f, 0f, 0f, 360f},
        new float[]{0.75f, 0f, 0.005f, 0f, 1f, 0f, 0f, 0f, 0f, 360f},
        new float[]{1.00f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 360f});
    private static final Clip LOOK = Clip.of(
        new float[]{0.00f},
        new float[]{0.25f, -0.06f, 0.06f, 0f, -4f, 10f, 0f, 35f, 10f},
        new float[]{0.45f, -0.06f, 0.06f, 0f, -4f, 10f, 0f, 25f, 10f},
        new float[]{0.52f, -0.06f, 0.07f, 0f, -2f, 10f, 0f, 40f, 12f},
        new float[]{0.60f, -0.06f, 0.06f, 0f, -4f, 10f, 0f, 28f, 10f},
        new float[]{1.00f});
    private static final Clip FLEX = Clip.of(
        new float[]{0.00f},
        new float[]{0.25f, -0.02f, 0.03f, 0f, 0f, 4f, 0f, 40f, 0f},
        new float[]{0.45f, -0.02f, 0.03f, 0f, 0f, 4f, 0f, -30f, 15f},
        new float[]{0.70f, -0.01f, 0.02f, 0f, 0f, 2f, 0f, 10f, 0f},
        new float[]{1.00f});

    // ----- item-use clips ------------------------------------------------

    private static final Clip PLACE = Clip.of(
        new float[]{0.00f},
        new float[]{0.20f, -0.03f, 0.02f, -0.04f, 10f, 4f, 0f, 0f, 8f},
        new float[]{0.45f, -0.05f, -0.05f, -0.20f, -22f, 8f, 4f, 0f, -12f},
        new float[]{0.62f, -0.04f, -0.035f, -0.15f, -15f, 6f, 3f, 0f, -8f},
        new float[]{1.00f});

    private static final Clip SCOOP = Clip.of(
        new float[]{0.00f},
        new float[]{0.30f, -0.02f, -0.16f, -0.16f, -40f, 6f, 0f, -15f, -25f},
        new float[]{0.52f, 0f, -0.10f, -0.14f, -20f, 4f, 0f, 10f, 10f},
        new float[]{0.70f, 0f, 0.05f, -0.04f, 14f, 0f, 0f, 5f, 22f},
        new float[]{0.85f, 0f, 0.015f, 0f, 3f, 0f, 0f, 0f, 6f},
        new float[]{1.00f});

    private static final Clip POUR = Clip.of(
        new float[]{0.00f},
        new float[]{0.22f, -0.03f, 0.02f, -0.12f, -6f, 6f, 0f, 0f, 10f},
        new float[]{0.45f, -0.04f, 0f, -0.16f, -14f, 8f, 0f, 35f, -60f},
        new float[]{0.65f, -0.04f, 0f, -0.15f, -12f, 8f, 0f, 30f, -55f},
        new float[]{0.85f, -0.01f, 0.005f, -0.04f, -2f, 2f, 0f, 5f, -5f},
        new float[]{1.00f});

    private static final Clip PRESS = Clip.of(
        new float[]{0.00f},
        new float[]{0.25f, -0.03f, -0.02f, -0.16f, -12f, 6f, 0f, 30f, -6f},
        new float[]{0.45f, -0.03f, -0.02f, -0.15f, -10f, 6f, 0f, -15f, -4f},
        new float[]{1.00f});

    // Bow release: the bowstring snaps the fist forward and the bow is carried
    // along — distinct from the charging draw.
    private static final Clip LOOSE = Clip.of(
        new float[]{0.00f},
        new float[]{0.12f, 0.02f, 0.05f, 0.12f, 22f, -4f, -6f, 0f, 10f},
        new float[]{0.40f, 0.01f, 0.015f, 0.04f, 6f, -1f, -2f, 0f, 3f},
        new float[]{1.00f});

    // Crossbow fire: a sharp recoil kick as the bolt leaves.
    private static final Clip KICK = Clip.of(
        new float[]{0.00f},
        new float[]{0.10f, 0f, 0.08f, 0.16f, 30f, 0f, -4f, 0f, 14f},
        new float[]{0.30f, 0f, 0.02f, 0.05f, 6f, 0f, 3f, 0f, 2f},
        new float[]{0.45f, 0f, 0.025f, 0.06f, 9f, 0f, -2f, 0f, 4f},
        new float[]{1.00f});

    // Trident release: from the wound-up pose the hand is hurled forward, then
    // settles back to rest.
    private static final Clip THROW = Clip.of(
        new float[]{0.00f, 0f, 0.1f, 0.15f, 45f, 0f, 0f, 0f, 0f},
        new float[]{0.25f, -0.04f, 0f, -0.25f, -40f, 6f, 0f, 0f, -10f},
        new float[]{0.50f, -0.03f, -0.03f, -0.15f, -25f, 4f, 0f, 0f, -6f},
        new float[]{1.00f});

    // ----- state ----------------------------------------------------------

    private static final RandomSource RANDOM = RandomSource.create();

    private static int ticks;
    private static float lastPartial;

    // Secondary-motion springs — camera deltas become lagging hand motion.
    private static final Spring turn = new Spring(0.32f, 0.62f);
    private static final Spring look = new Spring(0.32f, 0.62f);
    private static final Spring fall = new Spring(0.22f, 0.70f);

    private static boolean wasOnGround = true;
    private static double lastFallSpeed;
    private static float sprint, sprintO, sneak, sneakO;
    private static float moving, movingO;
    private static float walk, walkO;

    /**
     * -1 means no inspect is running, as it does for fidgetAge and useStart.
     */
    private static int inspectAge = -1;
    private static ItemStack inspectStack = ItemStack.EMPTY;
    private static int inspectSlot;

    private static int equipAge = EQUIP_TICKS_MAX;
    /**
     * An empty key matches an empty hand, so starting with nothing held plays no equip.
     */
    private static String equipKey = "";
    private static int equipAgeOff = EQUIP_TICKS_MAX;
    private static String equipKeyOff = "";

    private static int idleTicks;
    private static int idleTarget = 260;
    private static int fidgetAge = -1;
    private static Clip fidget = TOSS;

    private static boolean wasSwinging;
    /**
     * Starting far back means the first hit always opens the combo at 0.
     */
    private static int lastSwingTick = -100;
    private static int combo;

    private static float useStart = -1f;
    private static float useLength = 1f;
    private static Clip useClip = FLOURISH;
    private static boolean clicked; // the current swing was player-initiated

    // ----- held continuous use: eat / drink / block / bow / crossbow / trident

    private static boolean useSwing;
    private static Clip useSwingClip = PLACE;
    private static ItemUseAnimation holdAnim = ItemUseAnimation.NONE;
    private static InteractionHand holdHand = InteractionHand.MAIN_HAND;
    private static float hold, holdO, holdTicks;
    private static float holdCharge = 20f;
    private static boolean wasUsing, wasCharged;
    private static float aim, aimO;           // raise-to-cheek blend (crossbow)
    private static InteractionHand busyHand;   // the hand busy drawing ammo

    // Ammo draw: the pulling hand travels from its rest to the nock.
    private static float puller, pullerO;

    // Per-frame channel accumulator — poses add into it, the PoseStack receives one composition.
    // [0-2] offset, [3] pitch, [4] yaw, [5] roll, [6] sway, [7] drop, [8] spin°
    private static final float[] channels = new float[Clip.CHANNELS];
    // Extra pivot-relative translation (blocks) for the current frame. Separate
    // from the wrist channels so it is not scaled with the hand.
    private static final float[] reach = new float[3];

    private static final float SHOULDER_X = -0.16f;
    private static final float SHOULDER_Y = -0.24f;
    private static final float SHOULDER_Z = 0.19f;
    private static final float FIST_X = 0.09f;
    private static final float FIST_Y = 0.13f;
    private static final float FIST_Z = -0.33f;

    // ===== per-tick simulation ===============================================

    static void tick(Minecraft mc) {
        LocalPlayer player = mc.player;
        if (player == null) {
            // With no player, inspect and fidget are dropped so they cannot resume in a later
            // world.
            inspectAge = -1;
            fidgetAge = -1;
            return;
        }
        ticks++;

        // Secondary motion: rotation rate and vertical velocity become spring input.
        sprintO = sprint;
        sneakO = sneak;
        movingO = moving;
        walkO = walk;

        // wrapDegrees keeps a turn across the ±180° seam from reading as a near-360° jump.
        float dYaw = Mth.wrapDegrees(player.getYRot() - player.yRotO);
        float dPitch = player.getXRot() - player.xRotO;
        // The sign is negated, so turning right pulls the hand left. For example, 10° in one tick
        // gives a target of -0.04, and the ±0.07 cap is reached at 17.5° per tick.
        turn.tick(Mth.clamp(-dYaw * 0.004f, -0.07f, 0.07f));
        look.tick(Mth.clamp(dPitch * 0.003f, -0.05f, 0.05f));

        // Falling lifts the hand; landing kicks the spring down.
        Vec3 delta = player.getDeltaMovement();
        boolean onGround = player.onGround();
        // Falling at 0.5 blocks per tick lifts the target to 0.06, and the 0.10 cap is reached
        // near 0.83. Rising at 0.42 gives -0.05, with the floor at -0.06.
        fall.tick(onGround ? 0f : Mth.clamp((float) -delta.y * 0.12f, -0.06f, 0.10f));
        // The landing kick uses the fall speed saved on the previous tick, because the landing
        // tick's own vertical speed has already stopped. lastFallSpeed must be updated after this
        // check. The kick is capped at 0.09, which is reached from a fall speed of 0.5.
        if (onGround && !wasOnGround) {
            fall.velocity -= (float) Mth.clamp(lastFallSpeed * 0.18, 0, 0.09);
        }
        wasOnGround = onGround;
        lastFallSpeed = Math.max(0, -delta.y);

        // Walk blend, damped while airborne.
        double horizontal = delta.horizontalDistance();
        // Speed is normalised against 0.28 blocks per tick, so 0.14 gives a target of 0.5. In the
        // air the target is scaled by 0.3, and each tick closes a quarter of the remaining gap.
        moving += ((Mth.clamp((float) horizontal / 0.28f, 0, 1)) * (onGround ? 1 : 0.3f) - moving) * 0.25f;

        // Sprint carry follows the real sprint state, not just speed.
        boolean sprinting = player.isSprinting() && onGround && !player.isUsingItem();
        sprint += ((sprinting ? 1 : 0) - sprint) * 0.2f;
        sneak += ((player.isCrouching() ? 1 : 0) - sneak) * 0.3f;
        walk = player.moveDist;

        // a new swing: either a use click or the next hit of the combo
        boolean swinging = player.swinging;
        // A swing also counts as new when swingTime is back at 0 while still swinging. That lets a
        // re-swing before the last one finishes start a fresh clip.
        if (swinging && (!wasSwinging || player.swingTime == 0)) {
            useSwing = clicked;
            if (useSwing) {
                useSwingClip = clickClip(player.getItemInHand(
                    player.swingingArm == null ? InteractionHand.MAIN_HAND : player.swingingArm));
            } else {
                // Hits no more than 16 ticks apart step the combo 0 → 1 → 2 → 0, and a longer gap
                // restarts it at 0. Use clicks leave the combo alone. lastSwingTick starts at
                // -100, so the first hit is always 0.
                combo = ticks - lastSwingTick <= 16 ? (combo + 1) % 3 : 0;
                lastSwingTick = ticks;
            }
            fidgetAge = -1;
        }
        wasSwinging = swinging;
        // This is cleared every tick, so onUse only tags a swing that starts on the same tick as
        // the click.
        clicked = false;

        tickHold(player);

        // equip animation on held-item changes — tracked per hand
        ItemStack main = player.getMainHandItem();
        // The key is item plus hover name. A renamed stack or a different item replays the equip,
        // but a change in count does not. An empty hand keys as "".
        String key = main.isEmpty() ? "" : main.getItem() + "|" + main.getHoverName().getString();
        if (!key.equals(equipKey)) {
            equipKey = key;
            equipAge = 0;
            fidgetAge = -1;
            idleTicks = 0;
        } else if (equipAge < EQUIP_TICKS_MAX) {
            equipAge++;
        }
        ItemStack offStack = player.getOffhandItem();
        String offKey = offStack.isEmpty() ? "" : offStack.getItem() + "|" + offStack.getHoverName().getString();
        if (!offKey.equals(equipKeyOff)) {
            equipKeyOff = offKey;
            equipAgeOff = 0;
        } else if (equipAgeOff < EQUIP_TICKS_MAX) {
            equipAgeOff++;
        }

        // inspect ends when done or on any player action / item change
        if (inspectAge >= 0) {
            inspectAge++;
            boolean sameItem = main.getItem() == inspectStack.getItem()
                && main.getHoverName().getString().equals(inspectStack.getHoverName().getString());
            // Inspect stops as soon as its length runs out, on any swing or item use, on a hotbar
            // change, or when the held item or its name differs from the one inspected.
            if (inspectAge >= inspectLength() || swinging || player.isUsingItem()
                || player.getInventory().getSelectedSlot() != inspectSlot || !sameItem) {
                inspectAge = -1;
            }
        }

        // idle fidgets
        boolean idle = horizontal < 0.01 && !swinging && !player.isUsingItem() && inspectAge < 0
            && useStart < 0 && mc.gui.screen() == null;
        // A running fidget ends after FIDGET_TICKS or the moment the player stops being idle.
        // Either way the idle countdown starts again from zero.
        if (fidgetAge >= 0) {
            if (++fidgetAge >= FIDGET_TICKS || !idle) {
                fidgetAge = -1;
                idleTicks = 0;
            }
        } else if (idle && QuavaNiaConfig.INSTANCE.idleFidgets) {
            if (++idleTicks >= idleTarget) {
                idleTicks = 0;
                // The next fidget waits 240 to 479 idle ticks. Only the first wait uses the
                // initial 260.
                idleTarget = 240 + RANDOM.nextInt(240);
                Clip next;
                switch (ItemKind.of(main)) {
                    case BLADE, WAND -> next = TWIRL;
                    case TOOL, DRILL, ROD, BOW -> next = LOOK;
                    default -> next = main.isEmpty() ? FLEX : TOSS;
                }
                fidget = next;
                fidgetAge = 0;
            }
        } else {
            idleTicks = 0;
        }
    }

    /** Track the held continuous-use action so the hand keeps posing over time. */
    private static void tickHold(LocalPlayer player) {
        holdO = hold;
        aimO = aim;
        boolean anims = QuavaNiaConfig.INSTANCE.useAnimations;
        boolean using = anims && player.isUsingItem();
        ItemStack stack = using ? player.getUseItem() : ItemStack.EMPTY;
        ItemUseAnimation anim = using ? stack.getUseAnimation() : ItemUseAnimation.NONE;
        boolean owned = using && owns(anim);

        if (owned) {
            holdAnim = anim;
            holdHand = player.getUsedItemHand();
            holdTicks = player.getTicksUsingItem();
            // The charge length is the crossbow's own charge time, 10 ticks for trident and spear,
            // and 20 otherwise. holdTicks and holdAnim keep their last values after use stops, and
            // the release checks below read them.
            holdCharge = anim == ItemUseAnimation.CROSSBOW
                ? CrossbowItem.getChargeDuration(stack, player)
                : (anim == ItemUseAnimation.TRIDENT || anim == ItemUseAnimation.SPEAR) ? 10f : 20f;
            hold += (1f - hold) * 0.4f;
        } else {
            // the moment a bow string or trident is let go
            if (wasUsing && anims) {
                if (holdAnim == ItemUseAnimation.BOW) {
                    startClip(LOOSE, 8f);
                } else if (holdAnim == ItemUseAnimation.TRIDENT && holdTicks >= 10f) {
                    // only a charged trident is thrown
                    startClip(THROW, 9f);
                }
            }
            hold += (0f - hold) * 0.3f;
        }
        // wasUsing follows only owned animations, so a release is detected only for uses this
        // class poses.
        wasUsing = owned;

        // crossbow fire — the charged state breaking
        ItemStack heldMain = player.getMainHandItem();
        boolean charged = heldMain.is(Items.CROSSBOW) && CrossbowItem.isCharged(heldMain);
        // The kick needs the main hand to still hold a crossbow. Switching away from a charged
        // crossbow breaks the charged state without firing, and no kick plays.
        if (wasCharged && !charged && heldMain.is(Items.CROSSBOW) && anims) {
            startClip(KICK, 10f);
        }
        wasCharged = charged;

        boolean aiming = anims && charged && !player.isUsingItem();
        aim += ((aiming ? 1f : 0f) - aim) * 0.30f;

        // ammo draw: the other hand pulls while a bow draws or a crossbow loads,
        // and lets go once the crossbow is fully loaded
        boolean loaded = holdAnim == ItemUseAnimation.CROSSBOW && owned && holdTicks >= holdCharge;
        boolean pulling = owned && !loaded
            && (holdAnim == ItemUseAnimation.BOW || holdAnim == ItemUseAnimation.CROSSBOW);
        pullerO = puller;
        // The pulling hand eases in at 0.4 per tick and out at 0.3 per tick.
        puller += ((pulling ? 1f : 0f) - puller) * (pulling ? 0.4f : 0.3f);

        if (anims && puller > 0.03f) {
            busyHand = holdHand == InteractionHand.MAIN_HAND ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        } else if (busyHand != null) {
            if (busyHand == InteractionHand.OFF_HAND) {
                equipAgeOff = 0;
            } else {
                equipAge = 0;
            }
            busyHand = null;
        }
    }

    public static boolean owns(ItemUseAnimation anim) {
        // With use animations off, nothing counts as owned, and the plain held-use handling
        // applies.
        if (!QuavaNiaConfig.INSTANCE.useAnimations) {
            return false;
        }
        return switch (anim) {
            case EAT, DRINK, BLOCK, BOW, CROSSBOW, TRIDENT, TOOT_HORN, BRUSH, SPEAR -> true;
            default -> false;
        };
    }

    private static void startClip(Clip clip, float length) {
        // This start sits on a whole tick, whereas onUse includes the partial tick.
        useStart = ticks;
        useLength = length;
        useClip = clip;
        inspectAge = -1;
        fidgetAge = -1;
    }

    private static int inspectLength() {
        ItemProfiles.Profile profile = ItemProfiles.find(inspectStack);
        // The length is scaled by 100 / speed%, with the speed floored at 10%. For example, 80
        // ticks at 50% gives 160, and at 200% gives 40. Only the default path also floors the
        // result at 10 ticks.
        return profile != null && profile.inspect != null
            ? Math.round(profile.inspect.length() * 100f / Math.max(10, QuavaNiaConfig.INSTANCE.inspectSpeedPercent))
            : Math.max(10, Math.round(INSPECT_TICKS * 100f / Math.max(10, QuavaNiaConfig.INSTANCE.inspectSpeedPercent)));
    }

    /** Keybind entry point. */
    public static void toggleInspect(Minecraft mc) {
        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }
        // A second keypress cancels a running inspect instead of restarting it.
        if (inspectAge >= 0) {
            inspectAge = -1;
            return;
        }
        ItemStack held = player.getMainHandItem();
        if (held.isEmpty()) {
            return;
        }
        inspectStack = held;
        inspectSlot = player.getInventory().getSelectedSlot();
        inspectAge = 0;
        fidgetAge = -1;
    }

    /** Called on a use-key press; starts the held item's ability clip, if it has one. */
    public static void onUse(Minecraft mc) {
        LocalPlayer player = mc.player;
        if (player == null) {
            return;
        }
        ItemStack held = player.getMainHandItem();
        // tag the upcoming swing as a use click rather than an attack
        clicked = QuavaNiaConfig.INSTANCE.useAnimations;
        // consumable use (potions, food) is handled by the held-use hold animation,
        // not a one-shot cast — only ability items play a cast clip here
        if (!QuavaNiaConfig.INSTANCE.abilityAnimation) {
            return;
        }
        ItemProfiles.Profile profile = ItemProfiles.find(held);
        Clip clip;
        float length;
        if (profile != null && profile.use != null) {
            clip = profile.use.clip();
            length = profile.use.length();
        } else {
            switch (ItemKind.of(held)) {
                case BLADE, WAND -> { clip = FLOURISH; length = USE_TICKS; }
                case ROD -> {
                    boolean reeling = player.fishing != null;
                    clip = reeling ? REEL : CAST;
                    length = reeling ? CAST_TICKS * 0.7f : CAST_TICKS;
                }
                default -> { return; }
            }
        }
        // The length is shortened by NoForcedPacksBridge.speed() before it is stored.
        length /= NoForcedPacksBridge.speed();
        float now = ticks + mc.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        // A running clip can only be restarted once it is 70% through. With USE_TICKS of 9, that
        // point is 6.3 ticks.
        if (useStart >= 0 && now - useStart < useLength * 0.7f) {
            return; // the running clip is not far enough along to be restarted
        }
        useStart = now;
        useLength = length;
        useClip = clip;
        inspectAge = -1;
        fidgetAge = -1;
    }

    /**
     * Drops the cast started at {@code startedAt} if the use went to the off
     * hand instead — an off-hand swing or an off-hand item in use.
     */
    public static void afterUse(Minecraft mc, float startedAt) {
        LocalPlayer player = mc.player;
        // The exact float compare only cancels the cast whose start the caller recorded. A later
        // cast, or none at all, is left untouched.
        if (player == null || useStart != startedAt || useStart < 0) {
            return;
        }
        // A negative swingTime marks an off-hand swing that has not yet ticked, so it belongs to
        // this use.
        boolean offSwing = player.swinging && player.swingTime < 0
                && player.swingingArm == InteractionHand.OFF_HAND;
        boolean offUse = player.isUsingItem() && player.getUsedItemHand() == InteractionHand.OFF_HAND;
        if (offSwing || offUse) {
            useStart = -1f;
        }
    }

    /** When the current ability cast began. */
    public static float useStart() {
        return useStart;
    }

    /**
     * The clip for a use click: empty buckets and bottles scoop, filled buckets
     * pour, blocks and the bare hand place, rods stay still, anything else presses.
     */
    private static Clip clickClip(ItemStack stack) {
        // Empty buckets are checked before BucketItem, which would otherwise send them to POUR.
        if (stack.is(Items.BUCKET) || stack.is(Items.GLASS_BOTTLE)) {
            return SCOOP;
        }
        if (stack.getItem() instanceof BucketItem || stack.getItem() instanceof SolidBucketItem) {
            return POUR;
        }
        // A bare hand places, as blocks do.
        if (stack.getItem() instanceof BlockItem || stack.isEmpty()) {
            return PLACE;
        }
        return ItemKind.of(stack) == ItemKind.ROD ? STILL : PRESS;
    }

    // ===== composition =======================================================

    /** Camera lag, breathing and walk bob applied on top of the vanilla hand transform. */
    public static void applyVanillaMotion(PoseStack pose, float partial, int invert) {
        lastPartial = partial;
        float s = QuavaNiaConfig.INSTANCE.swayPercent / 100f;
        float time = ticks + partial;

        float move = Mth.lerp(partial, movingO, moving);
        // The walk phase advances 0.6π per block walked. The side step therefore repeats about
        // every 3.33 blocks, and the |cos| bob repeats twice as often.
        float phase = Mth.lerp(partial, walkO, walk) * 0.6f * Mth.PI;
        float step = Mth.sin(phase) * 0.012f * move;

        pose.translate((turn.get(partial) + step) * s,
            (look.get(partial) + fall.get(partial) + Mth.sin(time * 0.065f) * 0.005f
                - Math.abs(Mth.cos(phase)) * 0.014f * move) * s,
            0);
    }

    /** Accumulate every animation channel for the frame. */
    private static void collect(InteractionHand hand, ItemStack stack, float attack, float partial) {
        QuavaNiaConfig cfg = QuavaNiaConfig.INSTANCE;
        // Both accumulators are wiped on every call, so each hand's frame starts from zero.
        Arrays.fill(channels, 0f);
        Arrays.fill(reach, 0f);
        float s = cfg.swayPercent / 100f;
        float time = ticks + partial;
        boolean main = hand == InteractionHand.MAIN_HAND;

        // ----- ambient life ---------------------------------------------------
        channels[Clip.Y] += Mth.sin(time * 0.065f) * 0.006f * s;   // breathing
        channels[Clip.PITCH] += Mth.sin(time * 0.065f + 1f) * 0.8f * s;
        channels[Clip.WRIST_ROLL] += Mth.sin(time * 0.04f) * 1.5f * s;      // idle sway
        channels[Clip.X] += turn.get(partial) * s;
        channels[Clip.ROLL] += turn.get(partial) * 60f * s;
        channels[Clip.Y] += (look.get(partial) + fall.get(partial)) * s;
        channels[Clip.PITCH] += fall.get(partial) * 80f * s;
        float move = Mth.lerp(partial, movingO, moving) * s;
        if (move > 0.001f) {
            float phase = Mth.lerp(partial, walkO, walk) * 0.6f * Mth.PI;
            channels[Clip.X] += Mth.sin(phase) * 0.014f * move;
            channels[Clip.Y] += -Math.abs(Mth.cos(phase)) * 0.016f * move; // footfall bob
        }

        if (cfg.sprintAnimation) {
            float sp = Mth.lerp(partial, sprintO, sprint);
            if (sp > 0.001f) {
                // the carry-and-swing cycle: off to the side, bobbing with the gait
                float phase = Mth.lerp(partial, walkO, walk) * 0.6f * Mth.PI;
                channels[Clip.X] += (0.02f + Mth.sin(phase) * 0.015f) * sp;
                channels[Clip.Y] += (-0.06f - Math.abs(Mth.cos(phase)) * 0.020f) * sp;
                channels[Clip.Z] += (0.03f + Mth.cos(phase) * 0.02f) * sp;
            }
        }

        float sn = Mth.lerp(partial, sneakO, sneak);
        channels[Clip.Y] += -0.035f * sn;
        channels[Clip.Z] += 0.02f * sn;

        // ----- held continuous use -------------------------------------------
        float h = Mth.lerp(partial, holdO, hold);
        // The crossbow carrying pose applies whenever a crossbow is in this hand, loaded or not.
        if (stack.getItem() instanceof CrossbowItem && QuavaNiaConfig.INSTANCE.useAnimations) {
            // the crossbow's own carrying pose
            base(1f, 0, 0, 0, XBOW_P, XBOW_YAW, XBOW_R, XBOW_WR, XBOW_WP);
        }
        // pull and pullPower are per-frame fields that aimPuller and pullerPose read later in the
        // same frame. pull is zero for any hand other than the one in use.
        pull = hand == holdHand && QuavaNiaConfig.INSTANCE.useAnimations
            ? Mth.lerp(partial, pullerO, puller) : 0f;
        if (pull > 0f) {
            LocalPlayer player = Minecraft.getInstance().player;
            float held = player != null && player.isUsingItem() ? player.getTicksUsingItem(partial) : holdTicks;
            // pullPower is the draw fraction, ranging from 0 at the start to 1 at full charge.
            pullPower = Mth.clamp(held / holdCharge, 0f, 1f);
        }
        if (h > 0.001f && hand == holdHand) {
            holdPose(holdAnim, h, partial, time);
        }
        // crossbow raise-to-cheek — main hand only
        float a = main ? Mth.lerp(partial, aimO, aim) : 0f;
        if (a > 0.001f) {
            reach[0] += -0.20f * a;
            reach[1] += 0.06f * a;
        }

        ItemKind kind = ItemKind.of(stack);
        ItemProfiles.Profile profile = ItemProfiles.find(stack);
        // the item profile's own resting pose
        if (profile != null && profile.hasHold) {
            base(1f, profile.hold);
        }

        // ----- one-shot swings ------------------------------------------------
        if (attack > 0f) {
            Clip swing;
            if (useSwing && cfg.useAnimations) {
                swing = useSwingClip;
            } else if (profile != null && profile.swing != null) {
                swing = profile.swing.clip();
            } else {
                // The precedence is: a use-click clip first, then the profile swing, then JAB when
                // custom swings are off, and otherwise the clip for the item kind.
                swing = !cfg.customSwings ? JAB : swingClip(kind, stack);
            }
            swing.sample(attack, 1f, channels);
        }

        // ----- equip ------------------------------------------------------------
        Clip equip = profile != null && profile.equip != null ? profile.equip.clip() : EQUIP;
        float equipLen = profile != null && profile.equip != null ? profile.equip.length() : EQUIP_TICKS;
        int age = main ? equipAge : equipAgeOff;
        // The equip clip runs only while the age is below both its length and EQUIP_TICKS_MAX, and
        // it is sampled as (age + partial) / length.
        if (cfg.equipAnimation && age < equipLen && age < EQUIP_TICKS_MAX) {
            equip.sample((age + partial) / equipLen, 1f, channels);
        }

        // Ability, inspect, fidget and drill shake are main-hand only.
        if (!main) {
            return; // off-hand: sway, lag, holds and its equip lift only
        }

        // ----- ability use ------------------------------------------------------
        if (useStart >= 0) {
            float p = (time - useStart) / useLength;
            // Elapsed time outside 0 to 1 ends the cast. This also covers a start recorded later
            // than this frame's time.
            if (p >= 1f || p < 0f) {
                useStart = -1f;
            } else {
                useClip.sample(p, 1f, channels);
            }
        }

        // ----- inspect ----------------------------------------------------------
        if (inspectAge >= 0) {
            ItemProfiles.Profile ip = ItemProfiles.find(inspectStack);
            Clip clip = ip != null && ip.inspect != null ? ip.inspect.clip() : INSPECT;
            clip.sample((inspectAge + partial) / inspectLength(), 1f, channels);
        }

        // ----- idle fidget --------------------------------------------------------
        if (fidgetAge >= 0) {
            fidget.sample((fidgetAge + partial) / FIDGET_TICKS, 1f, channels);
        }

        // ----- drill chatter while mining ---------------------------------------
        if (cfg.drillShake && kind == ItemKind.DRILL) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.gameMode != null && mc.gameMode.isDestroying()) {
                channels[Clip.X] += Mth.sin(time * 9.1f) * 0.006f;
                channels[Clip.Y] += Mth.sin(time * 11.7f) * 0.006f;
                channels[Clip.Z] += Mth.sin(time * 7.3f) * 0.004f;
                channels[Clip.WRIST_ROLL] += Mth.sin(time * 13.3f) * 2f;
            }
        }
    }

    /** Add a pose vector to the channels at a blend weight. Angles are in degrees. */
    private static void base(float w, float... p) {
        // Values fill channels from index 0, so the first three are offsets. A shorter list
        // touches only the leading channels, and more than nine values would overrun the array.
        for (int i = 0; i < p.length; i++) {
            channels[i] += p[i] * w;
        }
    }

    /**
     * Bespoke holding pose per use-animation, blended by {@link #hold}.
     * Near full charge the hand starts to shake with strain.
     */
    private static void holdPose(ItemUseAnimation anim, float h, float partial, float time) {
        LocalPlayer player = Minecraft.getInstance().player;
        float held = player != null && player.isUsingItem() ? player.getTicksUsingItem(partial) : holdTicks;
        float charge = Mth.clamp(held / holdCharge, 0f, 1f);
        // strain builds over the last part of the charge (1 = fully charged)
        float loaded = charge >= 1f ? 1f : Math.max(0f, charge - 0.6f) * 2.5f;

        float shudder = Mth.sin(time * 2.9f) * loaded;
        switch (anim) {
            case EAT, DRINK, TOOT_HORN -> {
                boolean horn = anim == ItemUseAnimation.TOOT_HORN;
                reach[0] += EAT_X * h;
                reach[1] += EAT_DY * h;
                base(h, 0, 0, 0, EAT_P, EAT_YAW, EAT_R, EAT_WR, EAT_WP);   // brought up to the face
                // Chewing starts after 4 ticks and has a 4-tick bite cycle. Horns are held still.
                if (!horn && held > 4f) {
                    float chew = Math.abs(Mth.cos(held / 4f * Mth.PI)); // the bite cycle
                    channels[Clip.Y] += chew * 0.05f * h;
                    channels[Clip.PITCH] += chew * 10f * h;
                    channels[Clip.WRIST_ROLL] += Mth.sin(held / 4f * Mth.PI) * 6f * h;
                }
            }
            case BLOCK -> {
                ItemStack user = player != null && holdHand != null ? player.getItemInHand(holdHand) : ItemStack.EMPTY;
                if (user.getItem() instanceof ShieldItem) {
                    // the shield raised as a guard, tuned by the SHIELD_* fields
                    reach[0] += SHIELD_IN_X * h;
                    reach[1] += SHIELD_IN_Y * h;
                    base(h, 0, 0, 0, SHIELD_P, SHIELD_YAW, SHIELD_R, SHIELD_WR, SHIELD_WP);
                } else {
                    // any other blocking item held across the body, braced
                    reach[0] += -0.25f * h;
                    reach[1] += 0.04f * h;
                    base(h, 0, 0, 0, 6f, -25f, -10f, -40f, 0f);
                }
            }
            case BOW -> {
                reach[0] += BOW_REACH_X * h;
                reach[1] += BOW_REACH_Y * h;
                reach[2] += BOW_REACH_Z * h;
                base(h, 0, 0, 0, BOW_P, BOW_YAW, BOW_R, BOW_WR, BOW_WP);
                channels[Clip.Y] += shudder * 0.004f * h;
                channels[Clip.ROLL] += shudder * 1f * h;
            }
            case CROSSBOW -> {
                reach[0] += -0.12f * h;
                reach[1] += -0.02f * h;
                reach[2] += 0.06f * h;
                // cocking strain tremor
                channels[Clip.Y] += shudder * 0.004f * h;
                channels[Clip.PITCH] += shudder * 1.5f * h;
            }
            case TRIDENT -> {
                // held back to throw, winding further up with the charge
                reach[1] += 0.12f * h;
                reach[2] += 0.04f * charge * h;
                base(h, 0, 0, 0, 35f + 15f * charge, -6f, 0f, 0f, 10f);
                channels[Clip.Y] += shudder * 0.006f * h;
            }
            case BRUSH -> {
                // dabbing, not sweeping
                reach[1] += -0.06f * h;
                base(h, 0, 0, -0.06f, -30f, 0f, 0f, 0f, -20f);
                // At 0.63 per tick, one dab cycle lasts about 10 ticks.
                channels[Clip.WRIST_ROLL] += Mth.sin(held * 0.63f) * 30f * h;
                channels[Clip.YAW] += Mth.sin(held * 0.63f) * 8f * h;
            }
            case SPEAR -> {
                reach[1] += -0.04f * h;
                base(h, 0, 0, -0.06f * charge, SPEAR_P, SPEAR_YAW, SPEAR_R, SPEAR_WR, SPEAR_WP);
                channels[Clip.Y] += shudder * 0.005f * h;
            }
            default -> {
            }
        }
    }

    /** Which clip an item kind swings with. */
    private static Clip swingClip(ItemKind kind, ItemStack stack) {
        if (stack.isEmpty()) {
            return JAB;
        }
        // The stab swing type overrides the item kind.
        if (stack.getSwingAnimation().type() == SwingAnimationType.STAB) {
            return STAB;
        }
        return switch (kind) {
            // The three combo hits map in order to slash, backhand and stab.
            case BLADE -> combo == 0 ? SLASH : combo == 1 ? BACKHAND : STAB;
            case WAND -> THRUST;
            case TOOL, DRILL -> CHOP;
            default -> JAB;
        };
    }

    // ===== editable hold parameters ==========================================
    // Every number that shapes the hold lives here, so a live tuning panel can
    // rewrite them and the next frame rebuilds from the new values.

    // hover pose (mirror negates X)
    public static float HOVER_X = 0.70f;
    public static float HOVER_Y = -0.12f;
    public static float HOVER_Z = -1.11f;
    public static float HOVER_LEAN = 72f;

    // hover → grip: inward toward the body + a roll
    public static float HOLD_INWARD = 14f;
    public static float HOLD_ROLL = 55f;
    public static float HOLD_PITCH = 6f;
    public static float HOLD_YAW = 30f;

    // ----- eating / drinking / horn (the brought-up pose) ----------------------
    public static float EAT_X = -0.08f;     // bias toward the centre
    public static float EAT_DY = -0.04f;
    public static float EAT_P = 35f;        // tipped back to the mouth
    public static float EAT_YAW = 0f;
    public static float EAT_R = 60f;        // roll
    public static float EAT_WR = 90f;
    public static float EAT_WP = 0f;

    // grip: polearm item offset and rotation
    public static float GRIP_X = 0f;
    public static float GRIP_Z = 0f;
    public static float GRIP_TX = 0f;
    public static float GRIP_TY = 0f;
    public static float GRIP_TZ = 0f;
    public static float SPEAR_SLIDE = 0.6f;   // how far the haft slides through the fist

    // ----- spear hold ----------------------------------------------------------
    public static float SPEAR_P = -52.6f;
    public static float SPEAR_YAW = -14.5f;
    public static float SPEAR_R = -11.2f;
    public static float SPEAR_WR = -37.3f;
    public static float SPEAR_WP = 38f;

    // ----- shield hold (raised guard) ------------------------------------------
    public static float SHIELD_P = 36.1f;
    public static float SHIELD_YAW = 57.4f;
    public static float SHIELD_R = 0.3f;
    public static float SHIELD_WR = 34.2f;
    public static float SHIELD_WP = -61.7f;

    // ----- crossbow frame -------------------------------------------------------
    // grip point on the crossbow model, in model units
    private static final Vector3f CROSSBOW_GRIP = new Vector3f(0.6875f, 0.3125f, 0.5f);
    public static float XBOW_LIFT = 0.15625f;
    public static float XBOW_FACE = 230f;
    public static float XBOW_P = -21f;
    public static float XBOW_YAW = 30.3f;
    public static float XBOW_R = 2.8f;
    public static float XBOW_WR = 14.6f;
    public static float XBOW_WP = -15.1f;
    // nock point on the crossbow model, at rest and fully drawn
    private static final Vector3f NOCK_REST = new Vector3f(0.40625f, 0.59375f, 0.5f);
    private static final Vector3f NOCK_PULLED = new Vector3f(0.78125f, 0.21875f, 0.5f);

    // ----- bow frame ------------------------------------------------------------
    public static float BOW_P = -13.5f;
    public static float BOW_YAW = 39.8f;
    public static float BOW_R = -15.4f;
    public static float BOW_WR = 21.5f;
    public static float BOW_WP = -17.1f;
    public static float BOW_REACH_X = -0.447f;
    public static float BOW_REACH_Y = 0.375f;
    public static float BOW_REACH_Z = 0.247f;
    // nock point on the bow model, at rest and fully drawn
    private static final Vector3f BOW_NOCK_REST = new Vector3f(0.53125f, 0.46875f, 0.5f);
    private static final Vector3f BOW_NOCK_PULLED = new Vector3f(0.71875f, 0.25f, 0.5f);

    // pose of the pulling arm
    public static float PULL_P = 0f;
    public static float PULL_YAW = 0f;
    public static float PULL_WR = 0f;

    private static final Matrix4f base = new Matrix4f();     // pose before the arm transform
    private static float lastScale = HAND_SCALE;
    private static float pull;
    private static float pullPower;
    private static int pullArm;
    private static final Vector3f pullTarget = new Vector3f();

    // Shift of the raised shield toward the centre of the screen.
    public static float SHIELD_IN_X = -0.60f;
    public static float SHIELD_IN_Y = 0.06f;

    public static void armPose(PoseStack pose, InteractionHand hand, ItemStack stack,
            float attack, float inverseArmHeight, float partial, int invert) {
        QuavaNiaConfig cfg = QuavaNiaConfig.INSTANCE;
        lastPartial = partial;
        collect(hand, stack, attack, partial);
        float[] c = channels;
        float size = HAND_SCALE * NoForcedPacksBridge.size();
        // This converts channel offsets to the hand scale. At the default 0.42 and a bridge size
        // of 1, the factor is 0.525.
        float conv = size / 0.8f;
        // without our equip clip, vanilla's equip dip is kept
        float skew = cfg.equipAnimation ? 0f : inverseArmHeight * -0.6f;

        // This records the pose before the arm, which aimPuller measures nock positions against.
        // It must be captured before any translate below.
        base.set(pose.last().pose());
        lastScale = size;

        // invert mirrors X for the off hand. reach is added unscaled, unlike the channel offsets.
        pose.translate(invert * (HOVER_X + cfg.armX + c[Clip.X] * conv + reach[0]),
            HOVER_Y + cfg.armY + skew * conv + c[Clip.Y] * conv + reach[1],
            HOVER_Z + cfg.armZ + c[Clip.Z] * conv + reach[2]);
        chain(pose, invert, size, c);
    }

    /** The arm chain from the hover point to the hand. */
    private static void chain(PoseStack pose, int invert, float size, float[] c) {
        QuavaNiaConfig cfg = QuavaNiaConfig.INSTANCE;
        // hover lean
        pose.mulPose(Axis.ZP.rotationDegrees(invert * HOVER_LEAN));
        // swing the arm around the shoulder pivot — this carries the item with it
        float pivotX = invert * -0.25f * size;
        float pivotY = -0.37f * size;
        float pivotZ = 0.52f * size;
        // Yaw, pitch and roll all turn about the same size-scaled shoulder point, so the item is
        // carried with the arm. Changing their order changes the result.
        pose.rotateAround(Axis.YP.rotationDegrees(invert * (HOLD_INWARD + c[Clip.YAW])), pivotX, pivotY, pivotZ);
        pose.rotateAround(Axis.XP.rotationDegrees(c[Clip.PITCH]), pivotX, pivotY, pivotZ);
        pose.rotateAround(Axis.ZP.rotationDegrees(invert * c[Clip.ROLL]), pivotX, pivotY, pivotZ);
        // place the arm model at the hand scale
        pose.scale(size, size, size);
        pose.translate(invert * -0.09f, -0.13f, 0.33f);
        pose.mulPose(Axis.YP.rotationDegrees(invert * 45f));
        pose.translate(invert * -1f, 3.6f, 3.5f);
        pose.mulPose(Axis.ZP.rotationDegrees(invert * 120f));
        pose.mulPose(Axis.XP.rotationDegrees(200f));
        pose.mulPose(Axis.YP.rotationDegrees(invert * -135f));
        pose.translate(invert * (5.6f / 16f), 0, 0);

        // The wrist rotations below are bracketed by moving to the arm's pivot and back. The two
        // halves must stay paired.
        float pivotPx = invert * -5f / 16f; // the arm's own pivot
        pose.translate(pivotPx, 0.125f, 0);
        pose.mulPose(Axis.ZP.rotation(invert * 0.1f));
        pose.translate(invert * -1f / 16f, 0, 0);
        pose.mulPose(Axis.XP.rotationDegrees(HOLD_PITCH + cfg.armPitch + c[Clip.WRIST_PITCH]));
        pose.mulPose(Axis.YP.rotationDegrees(invert * (HOLD_ROLL + cfg.armRoll + c[Clip.WRIST_ROLL])));
        pose.mulPose(Axis.ZP.rotationDegrees(invert * (HOLD_YAW + cfg.armYaw)));
        pose.translate(invert * 1f / 16f, 0, 0);
        pose.mulPose(Axis.ZP.rotation(invert * -0.1f));
        pose.translate(-pivotPx, -0.125f, 0);
    }

    /**
     * Move from the arm into the hand and seat the item in the grip, with
     * per-item adjustments for polearms, crossbows, shields, bows and blocks.
     */
    public static void toHand(PoseStack pose, int invert, boolean slim, ItemStack stack) {
        pose.translate(invert * (-5f + (slim ? 0.5f : 0f)) / 16f, 0.125f, 0f);
        pose.mulPose(Axis.ZP.rotation(invert * 0.1f));
        pose.mulPose(Axis.XP.rotationDegrees(-90f));
        pose.mulPose(Axis.YP.rotationDegrees(180f));
        pose.translate(invert * 1f / 16f, 0.125f, -0.625f);
        ItemKind kind = ItemKind.of(stack);
        // The branch order matters. A mace or trident is handled as a polearm before any later
        // test can match it.
        if (isPolearm(stack)) {
            // the haft slides through the fist, except on mace and trident
            float slide = stack.is(Items.MACE) || stack.is(Items.TRIDENT) ? 0f : SPEAR_SLIDE;
            pose.translate(invert * GRIP_TX, slide + GRIP_TY, GRIP_TZ);
            pose.mulPose(Axis.XP.rotationDegrees(GRIP_X));
            pose.mulPose(Axis.ZP.rotationDegrees(invert * GRIP_Z));
        } else if (stack.getItem() instanceof CrossbowItem) {
            pose.mulPose(crossbowGrip(invert));
            aimPuller(pose, crossbowDisplay(invert), NOCK_REST, NOCK_PULLED, invert);
        } else if (stack.getItem() instanceof ShieldItem && usingThis(stack)) {
            // a blocking shield keeps its idle placement instead of the blocking one
            pose.mulPose(new Matrix4f(shieldDisplay(invert, false))
                .mul(shieldDisplay(invert, true).invert()));
        } else if (kind == ItemKind.BOW) {
            pose.mulPose(Axis.ZP.rotationDegrees(invert * -60f));
            if (stack.is(Items.BOW)) {
                aimPuller(pose, bowDisplay(invert), BOW_NOCK_REST, BOW_NOCK_PULLED, invert);
            }
        } else if (isCube(stack)) {
            // cubic blocks are turned to sit in the palm
            pose.rotateAround(new Quaternionf(-0.7027f, invert * 0.3505f, invert * -0.3614f, 0.5028f).normalize(),
                0, 0.15625f, 0);
        } else if (kind == ItemKind.GENERIC
                && !(stack.getItem() instanceof BlockItem) && !(stack.getItem() instanceof ShieldItem)) {
            // plain items are tipped forward in the hand
            pose.mulPose(Axis.XP.rotationDegrees(-60f));
        }

        ItemProfiles.Profile profile = ItemProfiles.find(stack);
        if (profile != null && profile.hasItemTransform) {
            pose.translate(invert * profile.translation[0] / 16f, profile.translation[1] / 16f, profile.translation[2] / 16f);
            // Profile translation is in pixels. Its Y and Z rotations are mirrored with invert for
            // the off hand.
            pose.mulPose(new Quaternionf().rotationXYZ((float) Math.toRadians(profile.rotation[0]),
                (float) Math.toRadians(invert * profile.rotation[1]), (float) Math.toRadians(invert * profile.rotation[2])));
            pose.scale(profile.scale, profile.scale, profile.scale);
        }

        // the item spin (channel 8, degrees about X)
        float spin = channels[Clip.ITEM_SPIN];
        if (spin != 0f) {
            // revolve about a point up the item
            pose.rotateAround(Axis.XP.rotationDegrees(spin), 0, 0.1f, 0);
        }

        // the rod line starts from the hand's real transform
        if (kind == ItemKind.ROD) {
            // This runs after every transform above, so the line starts at the item's final
            // placement.
            RodLine.capture(pose.last().pose(), invert);
        }
    }

    /** Remember where the drawn nock sits, relative to the pose before the arm. */
    private static void aimPuller(PoseStack pose, Matrix4f display, Vector3f rest, Vector3f pulled, int invert) {
        if (pull > 0.001f) {
            // blend the nock between rest and fully drawn by charge, then carry it
            // through the display and arm transforms
            Vector3f nock = new Vector3f(rest).lerp(pulled, pullPower);
            // This brings the nock into the space recorded in base, the pose before the arm.
            // pullerPose can then aim the other arm at it without knowing this arm's chain.
            new Matrix4f(base).invert().mul(pose.last().pose()).mul(display).transformPosition(nock, pullTarget);
            // This records which side drew, so pulling() only answers for that arm.
            pullArm = invert;
        }
    }

    /** The bow's item display transform. */
    private static Matrix4f bowDisplay(int invert) {
        return new Matrix4f()
            .translate(invert * -1f / 16f, -0.125f, 0.15625f)
            .rotateXYZ((float) Math.toRadians(-80), (float) Math.toRadians(invert > 0 ? 260f : 280f), (float) Math.toRadians(-40f))
            .scale(0.9f)
            .translate(-0.5f, -0.5f, -0.5f);
    }

    /** The crossbow's item display transform. */
    private static Matrix4f crossbowDisplay(int invert) {
        return new Matrix4f()
            .translate(invert * 2f / 16f, 0.00625f, -0.1875f)
            .rotateXYZ((float) Math.toRadians(-90), 0f, (float) Math.toRadians(invert > 0 ? -60f : -30f))
            .scale(0.9f)
            .translate(-0.5f, -0.5f, -0.5f);
    }

    private static Matrix4f crossbowGrip(int invert) {
        Vector3f along = new Vector3f(0f, 1f, 0f);
        float turn = (float) Math.toRadians(XBOW_FACE);
        Vector3f face = new Vector3f(invert * Mth.cos(turn), 0f, Mth.sin(turn));
        Vector3f side = new Vector3f(face).cross(along);
        Vector3f stock = new Vector3f(-1f, 1f, 0f).normalize();
        Vector3f flat = new Vector3f(0f, 0f, 1f);
        Vector3f stockSide = new Vector3f(flat).cross(stock);

        // rotate the crossbow's stock frame onto the arm frame
        Matrix4f toArm = new Matrix4f().set3x3(new Matrix3f(side, along, face))
            .mul(new Matrix4f().set3x3(new Matrix3f(stockSide, stock, flat)).transpose3x3());
        Vector3f fist = new Vector3f(invert * -1f / 16f, 17f / 32f, 0f)
            .add(new Vector3f(face).mul(XBOW_LIFT));
        Matrix4f wanted = new Matrix4f().translate(fist).mul(toArm).scale(0.9f)
            .translate(new Vector3f(CROSSBOW_GRIP).negate());

        // undo the hand transform and the crossbow display, leaving the wanted placement
        Matrix4f layer = new Matrix4f().rotateX((float) Math.toRadians(-90)).rotateY(Mth.PI)
            .translate(invert / 16f, 0.125f, -0.625f);
        return layer.invert().mul(wanted).mul(crossbowDisplay(invert).invert());
    }

    /** Whether this hand is busy drawing ammo. */
    public static boolean busy(InteractionHand hand) {
        return hand == busyHand;
    }

    public static boolean pulling(int invert) {
        // This is true only for the side recorded by the last aimPuller call while the draw is
        // above 0.001.
        return pull > 0.001f && pullArm == invert;
    }

    /**
     * Pose the drawing arm so its hand lands on the nock, blended from its rest
     * point by the draw.
     */
    public static void pullerPose(PoseStack pose, int invert) {
        float[] c = new float[Clip.CHANNELS];
        c[Clip.PITCH] = PULL_P;
        c[Clip.YAW] = PULL_YAW;
        c[Clip.WRIST_ROLL] = PULL_WR;
        // This uses the scale of the last armPose call in the same frame.
        float scale = lastScale;
        // The rest point is the hover point 0.7 lower. The pull blends the hand from there to the
        // nock.
        Vector3f rest = new Vector3f(invert * HOVER_X, HOVER_Y - 0.7f, HOVER_Z);
        Vector3f target = new Vector3f(rest).lerp(pullTarget, pull);
        // where the hand ends up with the arm chain alone
        PoseStack probe = new PoseStack();
        chain(probe, invert, scale, c);
        // This replays the first steps of toHand on the probe and then takes a point 0.53125 up
        // the hand. The pose is then shifted by the gap between that point and the target, so the
        // hand lands on the nock.
        Vector3f at = probe.last().pose()
            .translate(invert * -5f / 16f, 0.125f, 0f)
            .rotateZ(invert * 0.1f)
            .transformPosition(new Vector3f(invert * -1f / 16f, 0.53125f, 0f));
        pose.translate(target.x - at.x, target.y - at.y, target.z - at.z);
        chain(pose, invert, scale, c);
    }

    private static boolean usingThis(ItemStack stack) {
        LocalPlayer player = Minecraft.getInstance().player;
        // This compares references, so it holds only for the exact stack being used.
        return player != null && player.isUsingItem() && player.getUseItem() == stack;
    }

    /**
     * The shield's display transform, idle or blocking; the off hand's values
     * are mirrored.
     */
    private static Matrix4f shieldDisplay(int invert, boolean blocking) {
        // display translation (model px)
        float tx = blocking ? (invert > 0 ? -3.49f : -11.51f) : (invert > 0 ? 10f : -10f);
        float ty = blocking ? (invert > 0 ? 11f : 7f) : 6f;
        float tz = blocking ? (invert > 0 ? -2f : 2.5f) : (invert > 0 ? -4f : 12f);
        float rx = blocking ? 45f : 0f;
        float ry = invert * (blocking ? 155f : 90f);

        return new Matrix4f()
            .translate(tx / 16f, ty / 16f, tz / 16f)
            .rotateXYZ((float) Math.toRadians(rx), (float) Math.toRadians(ry), 0f)
            .translate(-0.5f, -0.5f, -0.5f);
    }

    // per-item cube answers, and the render state reused for the model probe
    private static final Map<Item, Boolean> CUBES = new IdentityHashMap<>();
    private static final ItemStackRenderState CUBE_STATE = new ItemStackRenderState();

    /** A cubic block — ask the model, so mod blocks answer like vanilla. */
    private static boolean isCube(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem)) {
            return false;
        }
        // A model probe — memoised once per item.
        return CUBES.computeIfAbsent(stack.getItem(), item -> {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null) {
                return false;
            }
            mc.getItemModelResolver()
                .updateForLiving(CUBE_STATE, stack, ItemDisplayContext.THIRD_PERSON_RIGHT_HAND, mc.player);
            boolean cube = CUBE_STATE.usesBlockLight();
            // The shared render state is cleared after every probe, ready for the next one.
            CUBE_STATE.clear();
            return cube;
        });
    }

    /** Mace, trident, and any item with the vanilla stab swing animation. */
    private static boolean isPolearm(ItemStack stack) {
        // This also covers any item with the stab swing, including ones from other mods.
        return stack.is(Items.MACE) || stack.is(Items.TRIDENT)
            || stack.getSwingAnimation().type() == SwingAnimationType.STAB;
    }

    /** Damped spring toward a target; its lag behind the target is the motion. */
    private static final class Spring {
        private final float stiffness;
        private final float damping;
        float position;
        float previous;
        float velocity;

        Spring(float stiffness, float damping) {
            this.stiffness = stiffness;
            this.damping = damping;
        }

        void tick(float target) {
            previous = position;
            // Worked step with stiffness 0.32 and damping 0.62, from rest toward a target of 0.05.
            // Velocity becomes 0.016 × 0.62 ≈ 0.0099, then about 0.0141, and position climbs
            // 0.0099, 0.0240, and so on. Damping below 1 is what makes the oscillation die out.
            velocity = (velocity + (target - position) * stiffness) * damping;
            position += velocity;
        }

        float get(float partial) {
            // Blending previous and position by the frame's partial tick keeps the lag smooth
            // between ticks.
            return Mth.lerp(partial, previous, position);
        }
    }
}
