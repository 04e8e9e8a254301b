/*
 * Groups colors into K clusters with k-means. run first seeds the clusters in the k-means++ style,
 * using a fixed random seed. It then alternates between assigning each point to its nearest
 * centroid and moving each centroid to the mean of its members. For three-value points, distance
 * is the CIEDE2000 color difference: each RGB triple goes through linear RGB and D65 XYZ into CIE
 * Lab; other dimension counts use plain Euclidean distance. A point's cluster id must match the
 * cluster whose list holds it, and getNearestClusterId expects the clusters list to hold K
 * entries.
 */
package com.qualanix.artbook.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class KMeans {


    /**
     * Reference white for D65 in XYZ on a 0 to 100 scale, used to normalize XYZ before the Lab
     * conversion.
     */
    final static XYZ xyzReferenceD65 = new XYZ(95.0489, 100, 108.884);
    static class RGB{
        double R, G , B;

        public RGB(double r, double g, double b) {
            R = r;
            G = g;
            B = b;
        }
    }
    static class CIE_Lab {
        double L, a, b;

        public CIE_Lab(double l, double a, double b) {
            this.L = l;
            this.a = a;
            this.b = b;
        }
    }
    static class XYZ {
        double X, Y, Z;

        public XYZ(double x, double y, double z) {
            X = x;
            Y = y;
            Z = z;
        }
    }

    // Linearizes the given RGB in place and converts it to XYZ
    XYZ RGBtoXYZ(RGB rgb){
        double x, y, z;
        // Each channel goes through the sRGB transfer curve: the power law above 0.04045, the
        // linear segment at or below it. Example: white (1, 1, 1) stays 1 per channel, becomes 100
        // after scaling, and gives XYZ of about (95.05, 100, 108.9), the D65 white.
        if (rgb.R > 0.04045) {
            rgb.R = Math.pow(((rgb.R + 0.055) / 1.055), 2.4);
        }
        else {
            rgb.R = rgb.R / 12.92;
        }
        if (rgb.G > 0.04045) {
            rgb.G = Math.pow(((rgb.G + 0.055) / 1.055), 2.4);
        }
        else {
            rgb.G = rgb.G / 12.92;
        }
        if (rgb.B > 0.04045) {
            rgb.B = Math.pow(((rgb.B + 0.055) / 1.055), 2.4);
        }
        else {
            rgb.B = rgb.B / 12.92;
        }
        // Scaling by 100 puts Y on the same 0 to 100 scale as the reference white's Y.
        rgb.R *= 100;
        rgb.G *= 100;
        rgb.B *= 100;
        //Illuminant = D65
        x = rgb.R * 0.4124 + rgb.G * 0.3576 + rgb.B * 0.1805;
        y = rgb.R * 0.2126 + rgb.G * 0.7152 + rgb.B * 0.0722;
        z = rgb.R * 0.0193 + rgb.G * 0.1192 + rgb.B * 0.9505;
        return new XYZ(x, y, z);
    }

    /**
     * Divides xyz by the reference white in place, so the caller's XYZ object is altered. Ratios
     * above 0.008856 take a cube root and smaller ones use the linear segment of the CIE Lab
     * definition. For the D65 white every ratio is about 1, giving L about 100 and a and b about
     * 0.
     */
    CIE_Lab XYZtoCIE_Lab(XYZ xyz, XYZ reference){
        xyz.X /= reference.X;
        xyz.Y /= reference.Y;
        xyz.Z /= reference.Z;
        if ( xyz.X > 0.008856 )
            xyz.X = Math.pow(xyz.X, (1./3.));
        else
            xyz.X = ( 7.787 * xyz.X ) + ( 16. / 116. );
        if ( xyz.Y > 0.008856 )
            xyz.Y = Math.pow(xyz.Y, (1./3.));
        else
            xyz.Y = ( 7.787 * xyz.Y ) + ( 16. / 116. );
        if ( xyz.Z > 0.008856 )
            xyz.Z = Math.pow(xyz.Z, (1./3.));
        else
            xyz.Z = ( 7.787 * xyz.Z ) + ( 16. / 116. );

        // L comes from Y alone; a and b come from differences between the transformed X, Y and Z.
        return new CIE_Lab((116 * xyz.Y) - 16, 500 * (xyz.X - xyz.Y), 200 * (xyz.Y - xyz.Z));
    }

    /**
     * Always three values, with cluster id -1 until assigned.
     */
    static class Point {
        private List<Double> values = new ArrayList<Double>();
        private int dimensions = 0;
        private int clusterId;
        private int pointId;

        /**
         * Stores the values in r, g, b order; getVal(0), getVal(1) and getVal(2) return them in
         * that order.
         */
        public Point(int pointId, double r, double g, double b) {
            this.pointId = pointId;
            values.add(r);
            values.add(g);
            values.add(b);
            dimensions = 3;
            clusterId = -1;
        }

        double getVal(int pos) {
            return values.get(pos);
        }

        int getDimensions() {
            return dimensions;
        }

        int getCluster() {
            return clusterId;
        }

        int getID() {
            return pointId;
        }

        void setCluster(int id) {
            clusterId = id;
        }
    };

    /**
     * Holds its member points and a centroid with one entry per dimension. The constructor seeds
     * the centroid with a copy of the given point's values and adds that point, so a new cluster
     * has size 1.
     */
    static class Cluster {

        List<Double> centroid = new ArrayList<Double>();
        int clusterId;
        List<Point> points = new ArrayList<Point>();

        public Cluster(int id, Point point) {
            clusterId = id;
            int dim = point.getDimensions();
            for (int i = 0; i < dim; i++) {
                centroid.add(point.getVal(i));
            }
            addPoint(point);
        }

        /**
         * Also stamps this cluster's id on the point, keeping the point's id in step with
         * membership.
         */
        void addPoint(Point p) {
            p.setCluster(clusterId);
            points.add(p);
        }

        /**
         * Removes the first point with the given id by linear search; returns false and leaves the
         * list unchanged when no such point is present.
         */
        boolean removePoint(int pointId) {
            int size = points.size();

            for (int i = 0; i < size; i++) {
                if (points.get(i).getID() == pointId) {
                    points.remove(i);
                    return true;
                }
            }
            return false;
        }

        double getCentroidByPos(int pos) {
            return centroid.get(pos);
        }

        /**
         * Overwrites an existing entry; pos must be below the dimension count copied in at
         * construction.
         */
        void setCentroidByPos(int pos, double val) {
            centroid.set(pos, val);
        }

        int getId() {
            return clusterId;
        }

        Point getPoint(int pos) {
            return points.get(pos);
        }

        int getSize() {
            return points.size();
        }
    };

    /**
     * run fills total_points and dimensions from its input; K is the cluster count and iters the
     * cap on assignment passes.
     */
    int total_points, K, iters, dimensions;
    List<Cluster> clusters = new ArrayList<Cluster>();

    KMeans(int K, int iters) {
        this.K = K;
        this.iters = iters;
    }

    /**
     * Linear search by id; returns null if no cluster has it.
     */
    Cluster getClusterWithId(int id) {
        for (int i = 0; i < clusters.size(); i++) {
            if (clusters.get(i).getId() == id) {
                return clusters.get(i);
            }
        }
        return null;
    }

    /**
     * All seeding and centroid distances go through here, so this choice of metric sets the
     * behavior of both. Arguments interleave the two colors: red, then green, then blue, each pair
     * given as (first color, second color).
     */
    double getDistanceSquared(double r1, double r2, double g1, double g2, double b1, double b2) {
//        with CIEDE2000 distance

        return getDistanceSquaredUsingCIEDE2000(r1, r2, g1, g2, b1, b2);

    }

    /**
     * Converts both RGB triples to Lab against the D65 white, then copies each into the CIEDE2000
     * type before asking for the squared difference.
     */
    double getDistanceSquaredUsingCIEDE2000(double r1, double r2, double g1, double g2, double b1, double b2) {
//        with CIEDE2000 distance
        RGB rgb = new RGB(r1, g1, b1);
        XYZ xyz = RGBtoXYZ(rgb);
        CIE_Lab lab = XYZtoCIE_Lab(xyz, xyzReferenceD65);
        rgb = new RGB(r2, g2, b2);
        XYZ xyz2 = RGBtoXYZ(rgb);
        CIE_Lab lab2 = XYZtoCIE_Lab(xyz2, xyzReferenceD65);
        CIEDE2000.LAB lab1 = new CIEDE2000.LAB();
        CIEDE2000.LAB lab3 = new CIEDE2000.LAB();
        lab1.l = lab.L;
        lab1.a = lab.a;
        lab1.b = lab.b;
        lab3.l = lab2.L;
        lab3.a = lab2.a;
        lab3.b = lab2.b;
        return CIEDE2000.CIEDE2000Squared(lab1, lab3);
    }

    /**
     * Sum of squared channel differences, with arguments in the same interleaved order.
     */
    double getDistanceSquaredUsingEuclidean(double r1, double r2, double g1, double g2, double b1, double b2) {
//        with Euclidean distance
        double ret = r1 - r2;
        ret *= ret;

        double t = g1 - g2;
        ret += t * t;

        t = b1 - b2;
        ret += t * t;

        return ret;
    }

    /**
     * Checks each pair of clusters that both have members and returns the square root of the
     * smallest squared distance between their centroids. With fewer than two non-empty clusters
     * nothing is compared, and the start value gives sqrt(1e9), about 31623.
     */
    double getMinCentroidDifference() {
        double ret = 1000000000;
        for (int i = 0; i < clusters.size() -1; i++) {
            for (int j = i + 1; j < clusters.size(); j++) {
                if (clusters.get(i).getSize() > 0 && clusters.get(j).getSize() > 0)
                    ret = Math.min(ret, getDistanceSquared(
                            clusters.get(i).getCentroidByPos(0),
                            clusters.get(j).getCentroidByPos(0),
                            clusters.get(i).getCentroidByPos(1),
                            clusters.get(j).getCentroidByPos(1),
                            clusters.get(i).getCentroidByPos(2),
                            clusters.get(j).getCentroidByPos(2)
                    ));
            }
        }
        return Math.sqrt(ret);
    }

    /**
     * Returns the id of the cluster whose centroid is closest, reading clusters by index 0 to K-1.
     * Only a strictly smaller distance replaces the current best, so ties keep the earlier
     * cluster. Taking square roots does not change which distance is smallest.
     */
    int getNearestClusterId(Point point) {
        double sum = 0.0, min_dist;
        int NearestClusterId;

        if (dimensions == 3) {
            sum = getDistanceSquared(
                    clusters.get(0).getCentroidByPos(0),
                    point.getVal(0),
                    clusters.get(0).getCentroidByPos(1),
                    point.getVal(1),
                    clusters.get(0).getCentroidByPos(2),
                    point.getVal(2)
            );
        } else
            //calculate the distance to the first cluster's centroid
            for (int i = 0; i < dimensions; i++) {
                sum += Math.pow(clusters.get(0).getCentroidByPos(i) -
                        point.getVal(i), 2.0);
            }

        min_dist = Math.sqrt(sum);
        NearestClusterId = clusters.get(0).getId();

        for (int i = 1; i < K; i++) {
            double dist, t = 0.0;
            if (dimensions == 3) {
                t = getDistanceSquared(clusters.get(i).getCentroidByPos(0),
                        point.getVal(0),
                        clusters.get(i).getCentroidByPos(1),
                        point.getVal(1),
                        clusters.get(i).getCentroidByPos(2), point.getVal(2)
                );
            } else
                for (int j = 0; j < dimensions; j++) {
                    t += Math.pow(clusters.get(i).getCentroidByPos(j) -
                            point.getVal(j), 2.0);
                }
            dist = Math.sqrt(t);

            if (dist < min_dist) {
                min_dist = dist;
                NearestClusterId = clusters.get(i).getId();
            }
        }

        return NearestClusterId;
    }

    /**
     * Requires a non-empty list, since the first point sets dimensions and becomes the first seed.
     * Points are reassigned in place, and clusters is appended to without being cleared.
     */
    void run(List<Point> points) {
        total_points = points.size();
        dimensions = points.get(0).getDimensions();
//        KMeans++ seeding
        int pointsSize;
        // Fixed seed: the same points and K always yield the same seeds.
        Random random = new Random(123456);

        Cluster cluster = new Cluster(0, points.get(0));
        clusters.add(cluster);

        // Each further seed is drawn with probability proportional to a point's smallest squared
        // distance to the existing seeds (each cluster's point 0). The running minimum starts at
        // 1000.0.
        for (int i = 1; i < K; i++) {
            List<Double> distToCentroids = new ArrayList<>();
            double s = 0;

            for (int j = 0; j < points.size(); j++) {
                double minDisSqE = 1000.0;
                double distanceToPoint;
                for (int k = 0; k < clusters.size(); k++) {
                    distanceToPoint = getDistanceSquared(
                            points.get(j).getVal(0),
                            clusters.get(k).getPoint(0).getVal(0),
                            points.get(j).getVal(1),
                            clusters.get(k).getPoint(0).getVal(1),
                            points.get(j).getVal(2),
                            clusters.get(k).getPoint(0).getVal(2)
                    );
                    if (distanceToPoint < minDisSqE) {
                        minDisSqE = distanceToPoint;
                    }
                }
                distToCentroids.add(minDisSqE);
                s += minDisSqE;
            }

            // Cumulative sum
            List<Double> candidates = new ArrayList<>();
            // Divides by the total s so the weights add up to 1.
            for (int z = 0; z < distToCentroids.size(); z++) {
                candidates.add(distToCentroids.get(z) / s);
            }

            List<Double> probability = new ArrayList<>();
            probability.add(candidates.get(0));
            for (int z = 1; z < candidates.size(); z++) {
                probability.add(probability.get(z - 1) + candidates.get(z));
            }
            // Forcing the last cumulative value to 1.0 absorbs rounding, so any draw from
            // nextDouble, which is below 1, selects some point. Example: weights 1 and 3 give s =
            // 4 and cumulative values 0.25 and 1.0; a draw of 0.6 picks the second point. A
            // zero-weight point, such as an existing seed, adds no width and cannot be picked.
            probability.set(probability.size() - 1, 1.0);

            // Select centroid
            double ranDouble = random.nextDouble();
            for (int z = 0; z < probability.size(); z++) {
                if (ranDouble < probability.get(z)) {
                    cluster = new Cluster(i, points.get(z));
                    clusters.add(cluster);
                    break;
                }
            }
        }
        // Always runs at least one iteration
        for (int i = 1; ; i++) {
            // Cleared whenever any point changes cluster; a pass with no change ends the loop.
            boolean done = true;
            // Add all points to their nearest cluster
            for (int j = 0; j < total_points; j++) {
                int currentClusterId = points.get(j).getCluster();
                int nearestClusterId = getNearestClusterId(points.get(j));

                if (currentClusterId != nearestClusterId) {
                    // A cluster id of -1 means the point has no cluster yet, so there is nothing
                    // to remove it from.
                    if (currentClusterId != -1) {
                        for (int k = 0; k < clusters.size(); k++) {
                            if (clusters.get(k).getId() == currentClusterId)
                                clusters.get(k).
                                        removePoint(points.get(j).getID());
                        }
                    }
                    for (int k = 0; k < clusters.size(); k++) {
                        if (clusters.get(k).getId() == nearestClusterId) {
                            clusters.get(k).addPoint(points.get(j));
                        }
                    }
                    points.get(j).setCluster(nearestClusterId);
                    done = false;
                }
            }

            // Each centroid becomes the per-dimension mean of its members; an empty cluster keeps
            // its previous centroid.
            for (int j = 0; j < clusters.size(); j++) {
//              recalculate centroids
                pointsSize = clusters.get(j).getSize();
                for (int k = 0; k < dimensions; k++) {
                    double sum = 0.0;
                    if (pointsSize > 0) {
                        for (int p = 0; p < pointsSize; p++) {
                            sum += clusters.get(j).getPoint(p).getVal(k);
                        }
                        clusters.get(j).setCentroidByPos(k, sum / pointsSize);
                    }
                }
            }

            // The check follows the first pass, so at least one pass runs even when iters is 0 or
            // 1.
            if (done || i >= iters) {
                return;
            }
        }

    }
}
